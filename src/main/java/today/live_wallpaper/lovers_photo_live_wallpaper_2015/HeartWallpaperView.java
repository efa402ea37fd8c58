/*
 * Animates a live wallpaper scene: falling petals, bursts of heart particles, and two masked photo
 * overlays that swing in opposite directions from the top centre. The constructor decodes four
 * coloured petal bitmaps and builds 101 petals, each with a bitmap chosen by heartType. It also
 * builds both overlays with applyMask and starts a ten-second timer. Each onDraw advances and
 * draws the first petalCount petals, draws and updates the particles, and moves the swing angle
 * half a degree. It spawns particles near the middle of the swing, draws both overlays rotated,
 * then invalidates itself so frames keep coming. The setters swap photos, heart bitmap, petal
 * speed, count, colour and the mask/frame pair.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.CountDownTimer;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class HeartWallpaperView extends View
{
    /**
     * Used for the per-petal colour pick when heartType is 0.
     */
    private Random random;

    /**
     * Swing angle in degrees for both overlays. It starts at 30 and moves by rotationStep/2 each
     * frame.
     */
    float rotationAngle;
    /**
     * Direction of the swing, +1 or -1, flipped at the ends in onDraw.
     */
    float rotationStep = 1.0f;
    private ArrayList<Particle> particles;
    private ArrayList<Petal> petals;
    private final int screenWidth;
    private final int screenHeight;
    private Bitmap heartBitmap;
    private final HeartSprite imageScaler;
    private Paint paint;
    /**
     * How many petals onDraw animates. It is capped by petals.size(), so values above 101 show all
     * of them.
     */
    private int petalCount;
    /**
     * 0 picks a random colour for each petal; 1 to 4 pick red, blue, green and violet in that
     * order.
     */
    private int heartType;
    private Bitmap boyBitmap;
    private Bitmap girlBitmap;
    private Bitmap maskBitmap;
    private Bitmap frameBitmap;
    /**
     * Composited mask-and-frame images drawn every frame. They are rebuilt whenever a photo or the
     * mask/frame pair changes.
     */
    private Bitmap boyOverlay;
    private Bitmap girlOverlay;
    private Bitmap greenBitmap;
    private Bitmap violetBitmap;
    private Bitmap redBitmap;
    private Bitmap blueBitmap;
    /**
     * Both are fixed at -1 and passed to updatePosition for petals that report isDone.
     */
    private final float fallY;
    private final float fallX;
    private boolean countdownDone;

    public HeartWallpaperView(Context context, int width, int height,
                              Bitmap heartBitmap, int petalCount,
                              int heartType,Bitmap boyBitmap,Bitmap girlBitmap,Bitmap maskBitmap,Bitmap frameBitmap)
    {
        super(context);
        this.random = new Random();
        this.rotationAngle = 30.0f;
        this.particles = new ArrayList<Particle>();
        this.petals = new ArrayList<Petal>();
        this.countdownDone = false;
        this.screenWidth = width;
        this.screenHeight = height;
        this.heartBitmap = heartBitmap;
        this.imageScaler = new HeartSprite(context, width, height);
        this.paint = new Paint();
        this.petalCount = petalCount;
        this.paint.setAntiAlias(true);
        this.heartType = heartType;
        this.boyBitmap = boyBitmap;
        this.girlBitmap = girlBitmap;
        this.maskBitmap = maskBitmap;
        this.frameBitmap = frameBitmap;

     // After ten seconds it sets countdownDone; onTick does nothing.
     new CountDownTimer(10000, 1000) {
            public void onTick(final long millisUntilFinished) {}
            public void onFinish() {
                HeartWallpaperView.this.countdownDone = true;
            }
        }.start();


        // The colour bitmaps must be decoded before the petal loop below reads them.
        greenBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.green);
        violetBitmap = BitmapFactory.decodeResource(
                getResources(), R.drawable.viollateeeee);
        redBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.red);
        blueBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.blue);
        // Overlays are built once here. setBoy, setGirl and setPendulum rebuild them when a photo or
        // the mask/frame pair changes.
        boyOverlay = applyMask(boyBitmap, maskBitmap, frameBitmap);
        girlOverlay = applyMask(girlBitmap, maskBitmap, frameBitmap);
        this.fallY = -1.0f;
        this.fallX = -1.0f;
        
      
        
        // All 101 petals are built up front; petalCount and setcount only choose how many are
        // drawn.
        for (int i = 0; i < 101; ++i){

        	Bitmap  drawableToUse = null;
            // colourPick is 1..4. It matters only when heartType is 0.
            final int colourPick = random.nextInt(4) + 1;
            if (this.heartType == 0) {
                if (colourPick == 1) {
                    drawableToUse = greenBitmap;
                }
                else if (colourPick == 2) {
                    drawableToUse = blueBitmap;
                }
                else if (colourPick == 3) {
                    drawableToUse = violetBitmap;
                }
                else if (colourPick == 4) {
                    drawableToUse = redBitmap;
                }
            }
            else if (this.heartType == 1) {
                drawableToUse = redBitmap;
            }
            else if (this.heartType == 2) {
                drawableToUse = blueBitmap;
            }
            else if (this.heartType == 3) {
                drawableToUse = greenBitmap;
            }
            else if (this.heartType == 4) {
                drawableToUse = violetBitmap;
            }
            
           
            // Petal takes height before width.
            this.petals.add(new Petal(drawableToUse, height, width, "1"));
        }
    }

    /**
     * Cuts a photo to a mask's shape and sets it into a frame, returning a new bitmap the size of
     * frame. The photo is stretched to the mask size. The mask is then drawn with DST_IN, which
     * keeps photo pixels only where the mask is opaque.
     */
    public Bitmap applyMask(Bitmap bitmap, Bitmap mask, Bitmap frame) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                mask.getWidth(), mask.getHeight(), true);

        Bitmap result = Bitmap.createBitmap(mask.getWidth(),
                mask.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas tempCanvas = new Canvas(result);

        Paint tempsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tempsPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        tempCanvas.drawBitmap(scaledBitmap, 0, 0, null);

        tempCanvas.drawBitmap(mask, 0, 0, tempsPaint);

        // Clearing the xfermode makes the next two draws plain source-over, so the frame is
        // painted over the masked photo instead of masking it.
        tempsPaint.setXfermode(null);

        double imgWidth = mask.getWidth();
        double imgHeight = mask.getHeight();
        // The masked photo is rescaled by fixed ratios of the mask size. It is then placed at
        // offsets that are fixed fractions of the frame size, the same for every mask/frame pair.
        double scaledWidth = (imgWidth / 1.02105263);
        double scaledHeight = (imgHeight / 0.97);


        Bitmap scaledBitmap1 = Bitmap.createScaledBitmap(result, (int) scaledWidth,
                (int) scaledHeight, true);

        result = Bitmap.createBitmap(frame.getWidth(),
                frame.getHeight(), Bitmap.Config.ARGB_8888);
        tempCanvas = new Canvas(result);

        double canvasWidth = tempCanvas.getWidth();
        double canvasHeight = tempCanvas.getHeight();

        double photoLeftDivisor = 49.833333;
        double photoTopDivisor = 1.46;
        tempCanvas.drawBitmap(scaledBitmap1, (int) (canvasWidth/photoLeftDivisor), (int)(canvasHeight/photoTopDivisor), tempsPaint);

        tempCanvas.drawBitmap(frame, 0, 0, tempsPaint);

        return result;
    }



    /**
     * Runs as a loop: each frame ends with invalidate(), which schedules the next onDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Petal petal = null;

        // Only the first petalCount petals are updated and drawn; the rest are skipped.
        final int min=Math.min(this.petalCount, this.petals.size());
        for (int i = 0; i < min; ++i) {
            petal = this.petals.get(i);
            if (petal.isDone()) {
                petal.updatePosition(this.fallY, this.fallX);
            }
            else {
                petal.fall("0");
            }
            petal.draw(canvas, this.paint);
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            this.particles.get(i).draw(canvas, this.paint);
            this.particles.get(i).update();
        }
        
        
        // Starting at 30, the angle reaches 30.5, then flips to falling and clears all particles.
        // At -30 it flips back to rising, so the swing spans -30 to 30.5 in half-degree steps.
        if (rotationAngle > 30){
        	rotationStep = -1.0f;
        	particles.clear();
        }
        else if (rotationAngle <= -30){
        	rotationStep = 1.0f;
        }
        // While the angle is strictly between -10 and 10, six particles are added per frame at a
        // point placed by fixed fractions of the screen size. Each pass crosses 39 such angles
        // (9.5 down to -9.5), adding 234 particles. The list is cleared at the top of each swing,
        // or when it holds more than 500.
        if (rotationAngle < 10 && rotationAngle > -10){
        	
        	if (particles.size() > 500){
        		particles.clear();
        	}
        	particles.add(new Particle(imageScaler, screenWidth, screenHeight,(float) (screenWidth/2.18182), (float) (screenHeight/1.9), heartBitmap));
        	particles.add(new Particle(imageScaler, screenWidth, screenHeight,(float) (screenWidth/2.18182), (float) (screenHeight/1.9), heartBitmap));
        	particles.add(new Particle(imageScaler, screenWidth, screenHeight,(float) (screenWidth/2.18182), (float) (screenHeight/1.9), heartBitmap));
        	particles.add(new Particle(imageScaler, screenWidth, screenHeight,(float) (screenWidth/2.18182), (float) (screenHeight/1.9), heartBitmap));
        	particles.add(new Particle(imageScaler, screenWidth, screenHeight,(float) (screenWidth/2.18182), (float) (screenHeight/1.9), heartBitmap));
        	particles.add(new Particle(imageScaler, screenWidth, screenHeight,(float) (screenWidth/2.18182), (float) (screenHeight/1.9), heartBitmap));
        	
        }
        rotationAngle += rotationStep/2;

        System.out.println("mangle...."+particles.size());

        Matrix boyMatrix = new Matrix();
        // The overlay is shifted so its top centre sits at the origin and rotated about that
        // point. It is then moved to the top centre of the canvas, so it swings from there. The
        // girl overlay uses the opposite angle, so the two mirror each other.
        boyMatrix.postTranslate(-boyOverlay.getWidth() / 2, 0);
        boyMatrix.postRotate(rotationAngle);
        boyMatrix.postTranslate(canvas.getWidth() / 2, 0);
        canvas.drawBitmap(boyOverlay, boyMatrix, null);

        Matrix girlMatrix = new Matrix();
        girlMatrix.postTranslate(-girlOverlay.getWidth() / 2, 0);
        girlMatrix.postRotate(-rotationAngle);
        girlMatrix.postTranslate(canvas.getWidth() / 2, 0);
        canvas.drawBitmap(girlOverlay, girlMatrix, null);

        invalidate();
    }

    /**
     * The overlay is rebuilt at once, so the new photo shows on the next frame.
     */
    void setBoy(Bitmap prefBoy) {
    	boyBitmap = prefBoy;
    	boyOverlay = applyMask(boyBitmap, maskBitmap, frameBitmap);
	}

	void setGirl(Bitmap prefGirl) {
		girlBitmap = prefGirl;
		girlOverlay = applyMask(girlBitmap, maskBitmap, frameBitmap);
	}
	
	/**
	 * Only particles created after this call are given the new bitmap.
	 */
	void setHeart(Bitmap bitmap){
		heartBitmap = bitmap;
	}


    /**
     * Only 10, 20 and 40 are recognised, mapping to 2.5, 1.5 and 0.3, so a larger setting gives a
     * smaller value. Any other speed leaves every petal unchanged, and petals beyond petalCount
     * keep their old speed.
     */
    void set_speed(final int speed){
        final int min=Math.min(this.petalCount, this.petals.size());
        for (int i = 0; i < min; ++i) {
            Petal petal = this.petals.get(i);
            float fallSpeed = 0;
            if (speed ==10) {
                fallSpeed = 2.5f;
            }
            else if(speed==20){
                fallSpeed = 1.5f;
            }
            else if ( speed ==40) {
                fallSpeed = 0.3f;
            }
            else {
                continue;
            }
            petal.setFallSpeed(fallSpeed);
        }
    }
    /**
     * No range check: values over 101 draw all petals, and zero or negative draw none.
     */
    void setcount( int i){
        petalCount=i;
    }

    /**
     * Re-colours the first petalCount petals with the same mapping as the constructor. For an
     * index outside 0 to 4 no branch matches, and null is passed to setBitmap.
     */
    public void setfHeart(final int index){
        heartType=index;
        final int min=Math.min(this.petalCount, this.petals.size());
        for (int i = 0; i < min; ++i) {
            final Petal p=this.petals.get(i);
            Bitmap drawableToUse = null;
            final int colourPick = this.random.nextInt(4) + 1;
            if (this.heartType == 0) {
                if (colourPick == 1) {
                    drawableToUse = greenBitmap;
                }
                else if (colourPick == 2) {
                    drawableToUse = blueBitmap;
                }
                else if (colourPick == 3) {
                    drawableToUse = violetBitmap;
                }
                else if (colourPick == 4) {
                    drawableToUse = redBitmap;
                }
            }
            else if (this.heartType == 1) {
                drawableToUse = redBitmap;
            }
            else if (this.heartType == 2) {
                drawableToUse =blueBitmap;
            }
            else if (this.heartType == 3) {
                drawableToUse = greenBitmap;
            }
            else if (this.heartType == 4) {
                drawableToUse = violetBitmap;
            }
            p.setBitmap(drawableToUse);
        }
    }


    /**
     * Positions 0 to 4 each decode a mask/frame pair and rebuild both overlays from the current
     * photos. Any other position returns with nothing changed.
     */
    public void setPendulum(int position) {

        if(position==2){
        	maskBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.h3);
        	frameBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.h2);
        }
        else if(position==1){
        	maskBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pd_mask2);
        	frameBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pd_2);
        }
        else if(position==0){
        	maskBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pd_mask3);
        	frameBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pd_3);
        }
        else if(position==3){
        	maskBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pd_mask4);
            frameBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pd_4);
        }
        else if(position==4){
        	maskBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pd_mask5);
            frameBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pd_5);
        }
        else{
        	return;
        }

        boyOverlay = applyMask(boyBitmap, maskBitmap, frameBitmap);
        girlOverlay = applyMask(girlBitmap, maskBitmap, frameBitmap);
	}

}
