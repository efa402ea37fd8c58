/*
 * Builds a settings screen whose top row of seven icons either opens the gallery for one of two
 * photos or slides one option panel into view, while an embedded HeartWallpaperView previews the
 * current choices. onCreate has to run first. It reads the stored indices, decodes every icon and
 * photo bitmap, builds the preview, and fills each panel with clickable image views whose
 * listeners update the stored value, the preview and the highlight. A picked photo is copied into
 * a file under the wallpaper folder and passed to CropImage. The crop result is then decoded into
 * the preview and its path is stored. Leaving by back or by the done button records a
 * pendingAction, and showAdAndFinish may show an interstitial before applyAndExit either finishes
 * or opens the system live wallpaper picker.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Settings screen for the live wallpaper. Every choice is written at once to the default
 * SharedPreferences as a decimal string and pushed to the HeartWallpaperView preview, so the screen has no
 * separate save step.
 */
public class NewSettingsActivity extends AppCompatActivity {
    /**
     * Panels that toggleLayout slides in and out; the pendulum, heart, speed and falling-heart
     * containers whose names end in 2 are the ones onCreate fills with option image views.
     */
    LinearLayout heartIconsLayout, heartIconsLayout2, pendulumIconsLayout, pendulumIconsLayout2, countLayout, speedIconsLayout, speedIconsLayout2, fHeartIconsLayout, fHeartIconsLayout2, fHeartSizeLayout, fHeartSizeLayout2, bgIconsLayout;

    /**
     * One editor is created in onCreate and shared by every listener; each stored change is
     * committed right after its put.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;


    /**
     * Both are loaded in onCreate: rtlAnimation plays when a panel is hidden and ltrAnimation when
     * one is shown.
     */
    Animation rtlAnimation, ltrAnimation;
    /**
     * Each starts from decodePhoto's result and is replaced by the decoded crop output when a crop
     * returns successfully.
     */
    public Bitmap boyBitmap = null;
    public Bitmap girlBitmap = null;
    /**
     * Temporary file that receives the first picked photo before cropping; onCreate points it at
     * the same path so a returning crop result can find it.
     */
    public File boyPhotoFile;


    /**
     * Position in this array, plus one, is the case handled in onIconClicked; iconNames must keep
     * the same length and order because the adapter gets both.
     */
    public int[] iconResIds = {R.drawable.ic_i1, R.drawable.ic_i2, R.drawable.ic_bgs, R.drawable.ic_pendulum, R.drawable.ic_hearts, R.drawable.ic_falling_hearts, R.drawable.ic_count};
    /**
     * The stored "back_ground" value is an index into this array, so reordering it changes what
     * existing saved settings display.
     */
    public static int[] backgroundResIds =
            {R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10};
     String[] iconNames = {"Photo1", "Photo2", "Bg", "Swing", "Heart", "Love", "Count"};

    private HeartWallpaperView wallpaperView;

    private ImageView backgroundImage;
    /**
     * heartCount defaults to 30 when nothing is stored; pendingAction is set to 1 by the done
     * button and 901 by back; speedIndex starts at 0 because it is never read from preferences.
     */
    private int screenWidth, screenHeight, heartCount, pendingAction, backgroundIndex, heartIndex, fHeartIndex,  pendulumIndex, speedIndex;
    /**
     * Each view list is parallel to its bitmap list, so index i in both equals the selection index
     * that gets stored.
     */
    private ArrayList<ImageView> pendulumViews = new ArrayList<ImageView>();
    private ArrayList<ImageView> heartViews = new ArrayList<ImageView>();
    private ArrayList<ImageView> speedViews = new ArrayList<ImageView>();
    private ArrayList<ImageView> fHeartViews = new ArrayList<ImageView>();
     int[] speedResIds = {
            R.drawable.ic_slow,
            R.drawable.ic_medium,
            R.drawable.ic_speed,
    };
     /**
      * The stored pendulum index is a position in this array, and the if chain in onCreate maps
      * the same position to a mask and image pair, so both orders must change together.
      */
     int[] pendulumResIds = {
            R.drawable.ic_pd33,
            R.drawable.ic_pd22,
            R.drawable.ic_pd11,
            R.drawable.ic_pd44,
            R.drawable.ic_pd55,
    };
     /**
      * heartBitmaps is decoded in this order and onCreate passes heartBitmaps.get(heartIndex)
      * straight to the preview.
      */
     static int[] heartResIds = {
            R.drawable.lovesymbol,
            R.drawable.pinksymbol,
            R.drawable.bluesymbol,
            R.drawable.yllowsymbol,
            R.drawable.violet,
    };
     /**
      * The position here is the integer given to setfHeart and stored as "heart_selection".
      */
     int[] fHeartResIds = {
            R.drawable.final_randam,
            R.drawable.red,
            R.drawable.blue,
            R.drawable.green,
            R.drawable.viollateeeee,

    };
    /**
     * Filled once in onCreate, one bitmap per resource id in array order.
     */
    private ArrayList<Bitmap> pendulumBitmaps = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> heartBitmaps = new ArrayList<Bitmap>();
    ArrayList<Bitmap> speedBitmaps = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> fHeartBitmaps = new ArrayList<Bitmap>();


    /**
     * Read from keys "image" and "image1"; an empty string means no photo has been stored.
     */
    private String boyImagePath;
    private String girlImagePath;
    /**
     * Copies in 1024-byte chunks until read returns -1 and closes neither stream. For a 2500-byte
     * input it writes 1024, 1024 and then 452 bytes.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    /**
     * Uses the placeholder drawable when the path is empty or names no existing file; path must
     * not be null because equals is called on it. BitmapFactory.decodeFile returns null for a file
     * it cannot decode.
     */
    static Bitmap decodePhoto(Resources resources, String path) {
        if (path.equals("") || !(new File(path)).exists()) {
            return BitmapFactory.decodeResource(resources, R.drawable.slectpic);
        }
        return BitmapFactory.decodeFile(path);
    }
    /**
     * The adapter position is shifted to a 1-based case: positions 0 and 1 open the gallery with
     * request codes 111 and 222, which onActivityResult handles, and positions 2 to 6 toggle a
     * panel. Any other position does nothing.
     */
    private void onIconClicked(int position) {
        Intent intent;
        switch (position + 1) {
            case 1:
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 111);
                break;
            case 2:
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 222);
                break;
            case 3:
                toggleLayout(bgIconsLayout);
                break;

            case 4:
                toggleLayout(pendulumIconsLayout);
                break;
            case 5:
                toggleLayout(heartIconsLayout);
                break;


            case 6:
                toggleLayout(fHeartIconsLayout);
                break;

            case 7:
                toggleLayout(countLayout);
                break;
        }
    }

    /**
     * girlPhotoFile must already hold the copied picture. The crop asks for a 2:2 aspect at 320 by
     * 320 and returns under request code 7; it differs from startCropBoy only in the file, the
     * "image" extra and the request code 4.
     */
    private void startCropGirl() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", girlPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("image", false);
        startActivityForResult(intent, 7);
    }

    private void startCropBoy() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", boyPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("image", true);
        startActivityForResult(intent, 4);
    }

    /**
     * The listener is replaced on every call, even when the gate below exits at once. When the ad
     * closes it increments adShowCount, plays the click sound, loads the next ad and only then
     * runs applyAndExit.
     */
    private void showAdAndFinish() {
        //start adddddddddddddddddddd
        if (SplashScreen.interstitialAd != null) {
            SplashScreen.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    SplashScreen.adShowCount = SplashScreen.adShowCount + 1;
                    SplashScreen.clickSound.start();

                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                            getString(R.string.device_id)).build();
                    SplashScreen.interstitialAd.loadAd(adRequest);
                    applyAndExit();
                }
            });
        }
        // The code continues to the ad only when adEnabled is false with adShowCount 0, or
        // adEnabled is true with adShowCount above 0. For example, adEnabled true with adShowCount
        // 0 falls to the else branch and exits immediately.
        if (!SplashScreen.adEnabled && SplashScreen.adShowCount == 0) {
        } else if (SplashScreen.adEnabled && (SplashScreen.adShowCount > 0)) {
        } else {
            applyAndExit();
            return;
        }
        //end addddddddddddddddddddddddddddddd
        if (SplashScreen.interstitialAd == null) {
            applyAndExit();
            return;
        }
        // When the ad is shown, applyAndExit runs later from onAdClosed; when it is not loaded
        // yet, the screen acts at once without waiting.
        if (SplashScreen.interstitialAd.isLoaded()) {
            SplashScreen.interstitialAd.show();
        } else {
            applyAndExit();
        }
    }
    /**
     * Acts on pendingAction, which starts at 0, so a call before back or done returns without
     * doing anything or overriding the transition. Case 1 leaves this screen open under the
     * wallpaper picker, and request code 0 matches no case in onActivityResult.
     */
    private void applyAndExit() {
        switch (pendingAction) {
            case 1: {
                Intent intent = new Intent();
                // API 16 or later is where ACTION_CHANGE_LIVE_WALLPAPER with a preselected
                // component is available. Older versions get the generic chooser.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    // The component is built from the service's package name and canonical class
                    // name, so it only resolves if the service class sits in the package the
                    // manifest declares.
                    String pkg = Loversphoto_service.class.getPackage().getName();
                    String cls = Loversphoto_service.class.getCanonicalName();
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
                } else {
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                }
                startActivityForResult(intent, 0);

            }
            break;
            case 901: {
                finish();

            }
            break;
            default:
                return;
        }
        // Runs after both the picker launch and finish, but never on the default path because that
        // path returns first.
        overridePendingTransition(R.anim.layout_left,R.anim.layout_right);
    }


    /**
     * Every layout in the array must be non-null, so this works only after onCreate has assigned
     * them. Other visible panels slide out first, then v flips. For example, with the background
     * panel open, tapping Swing hides the background and shows the pendulum panel, and tapping
     * Swing again hides it.
     */
    void toggleLayout(View v) {
        boolean ltr = true;
        LinearLayout[] layouts = {bgIconsLayout, pendulumIconsLayout, countLayout, heartIconsLayout, speedIconsLayout, fHeartIconsLayout, fHeartSizeLayout};
        for (int i = 0; i < layouts.length; i++) {
            if (layouts[i] != v) {
                if (layouts[i].getVisibility() == LinearLayout.VISIBLE) {
                    layouts[i].startAnimation(rtlAnimation);
                    // INVISIBLE rather than GONE, so hidden panels keep their layout space.
                    layouts[i].setVisibility(LinearLayout.INVISIBLE);
                  }
            }
        }
        if (v.getVisibility() == LinearLayout.VISIBLE) {
            ltr = false;
        }

        if (ltr) {
            v.startAnimation(ltrAnimation);
            v.setVisibility(LinearLayout.VISIBLE);
        } else {

            v.startAnimation(rtlAnimation);
            v.setVisibility(LinearLayout.INVISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and crops leave every field and preference unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111: {
                    try {
                        // The same hidden file is reused for each pick, and FileOutputStream
                        // truncates it. A failed createNewFile is only logged; if the stream then
                        // cannot open, the outer catch shows the toast.
                        boyPhotoFile = new File(wallpaperDir, ".temp_photo.jpg");
                        if (!boyPhotoFile.exists()) {
                            try {
                                boyPhotoFile.createNewFile();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        InputStream in = getContentResolver().openInputStream(
                                data.getData());
                        FileOutputStream out = new FileOutputStream(boyPhotoFile);
                        // The finally block closes both streams whether or not the copy completes.
                        try {
                            copyStream(in, out);
                        } finally {
                            out.close();
                            in.close();
                        }
                        // Cropping starts only after the full copy; any exception before this,
                        // including missing result data, shows the toast instead.
                        startCropBoy();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Could not open the picture", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case 222: {
                    try {
                        // Mirrors the first-photo branch with its own file name, so the two photos
                        // never overwrite each other.
                        girlPhotoFile = new File(wallpaperDir, ".temp_photo1.jpg");
                        if (!girlPhotoFile.exists()) {
                            try {
                                girlPhotoFile.createNewFile();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        InputStream in = getContentResolver().openInputStream(
                                data.getData());
                        FileOutputStream out = new FileOutputStream(girlPhotoFile);
                        try {
                            copyStream(in, out);
                        } finally {
                            out.close();
                            in.close();
                        }
                        startCropGirl();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Could not open the picture", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case 7: {
                    try {
                        // The extra is only checked for presence; the bitmap is read from
                        // girlPhotoFile, so the cropped result is taken from that file.
                        if (data.getStringExtra("image-path") == null) {
                            return;
                        }
                        String path = girlPhotoFile.getPath();
                        if (path == null) {
                            return;
                        } else {
                            girlBitmap = BitmapFactory.decodeFile(path);
                            wallpaperView.setGirl(girlBitmap);
                            editor.putString("image1", path);
                        }
                    } catch (OutOfMemoryError e) {
                        return;
                    }
                    try {
                        // The commit is separated from the decode so that running out of memory
                        // here is ignored rather than undoing the preview change.
                        editor.commit();
                    } catch (OutOfMemoryError e) {
                    }
                }
                break;
                case 4: {
                    try {
                        if (data.getStringExtra("image-path") == null) {
                            return;
                        }
                        // Same flow as request 7 but for the first photo, stored under key "image"
                        // and sent to setBoy.
                        String path = boyPhotoFile.getPath();
                        if (path == null) {
                            return;
                        } else {
                            boyBitmap = BitmapFactory.decodeFile(path);
                            wallpaperView.setBoy(boyBitmap);
                            editor.putString("image", path);
                        }
                    } catch (OutOfMemoryError e) {
                        return;
                    }
                    try {
                        editor.commit();
                    } catch (OutOfMemoryError e) {
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only when applyAndExit handles
        // 901, possibly after the ad has closed.
        pendingAction = 901;
        showAdAndFinish();
    }
    private LinearLayout doneLayout;
    Animation buttonAnimation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_settings);


        // Top icon row: a horizontal list whose touch listener reports the adapter position to
        // onIconClicked.
        RecyclerView iconRecyclerView = (RecyclerView) findViewById(R.id.iconsrecycle);
        backgroundImage = (ImageView) findViewById(R.id.bg_img);
        IconAdapter iconAdapter = new IconAdapter(getApplicationContext(), iconResIds, iconNames);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        iconRecyclerView.setLayoutManager(layoutManager);
        iconRecyclerView.setItemAnimator(new DefaultItemAnimator());
        iconRecyclerView.setAdapter(iconAdapter);
        iconRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onIconClicked(position);
            }
        }));



        bgIconsLayout = (LinearLayout) findViewById(R.id.bg_icons_lay);
        RecyclerView bgRecyclerView = (RecyclerView) findViewById(R.id.bgrecycle);

        RelativeLayout fheartLayout = (RelativeLayout) findViewById(R.id.falling_lay);
        pendulumIconsLayout = (LinearLayout) findViewById(R.id.pendulum_icons_lay);
        pendulumIconsLayout2 = (LinearLayout) findViewById(R.id.pendulum_icons_lay2);
        heartIconsLayout = (LinearLayout) findViewById(R.id.heart_icons_lay);
        heartIconsLayout2 = (LinearLayout) findViewById(R.id.heart_icons_lay2);
        SeekBar countSeekBar = (SeekBar) findViewById(R.id.count_seek);
        speedIconsLayout = (LinearLayout) findViewById(R.id.hspeed_icons_lay);
        speedIconsLayout2 = (LinearLayout) findViewById(R.id.hspeed_icons_lay2);

        fHeartIconsLayout = (LinearLayout) findViewById(R.id.fheart_icons_lay);
        fHeartIconsLayout2 = (LinearLayout) findViewById(R.id.fheart_icons_lay2);
        fHeartSizeLayout = (LinearLayout) findViewById(R.id.fhsize_icons_lay);
        fHeartSizeLayout2 = (LinearLayout) findViewById(R.id.fhsize_icons_lay2);

        countLayout = (LinearLayout) findViewById(R.id.count_lay);
        countLayout = (LinearLayout) findViewById(R.id.count_lay);
        doneLayout = (LinearLayout) findViewById(R.id.done_text_l);

        // A click only starts the animation, and the done action runs from its end callback.
        // buttonAnimation is read at click time, after onCreate has loaded it.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                doneLayout.startAnimation(buttonAnimation);

            }
        });
        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting 1 before showAdAndFinish makes applyAndExit open the live wallpaper
                // picker rather than finish.
                pendingAction = 1;
                showAdAndFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Fixed 150 by 100 pixel cells with equal weight, used only for the speed icons.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(150, 100);
        iconParams.gravity = Gravity.CENTER;
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.weight = 1;
        //dir for photo
        wallpaperDir = new File(Environment.getExternalStorageDirectory() + "/LoversLiveWallpaper/");
        wallpaperDir.mkdirs();
        // Set here too, so a crop result still finds its file when this screen was recreated.
        boyPhotoFile = new File(wallpaperDir, ".temp_photo.jpg");
        girlPhotoFile = new File(wallpaperDir, ".temp_photo1.jpg");


        rtlAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rtl);
        ltrAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ltr);


        // Each resource is decoded once here, and the bitmap lists keep the array order the
        // selection indices depend on.
        for (int resID : pendulumResIds) {
            final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resID);
            pendulumBitmaps.add(bitmap);
        }
        for (int resID : heartResIds) {
            final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resID);
            heartBitmaps.add(bitmap);
        }
        for (int resID : speedResIds) {
            final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resID);
            speedBitmaps.add(bitmap);
        }
        for (int resID : fHeartResIds) {
            final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resID);
            fHeartBitmaps.add(bitmap);
        }

        // Pixel sizes passed to the preview and used for the option icon height below.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();


        //selection int

        heartIndex = Integer.parseInt(prefs.getString("heart_selection1", "0"));
        backgroundIndex = Integer.parseInt(prefs.getString("back_ground", "0"));
        heartCount = Integer.parseInt(prefs.getString("heart_count", "30"));
        fHeartIndex = Integer.parseInt(prefs.getString("heart_selection", "0"));
        pendulumIndex = Integer.parseInt(prefs.getString("pendulum_selection1", "0"));


        boyImagePath = prefs.getString("image", "");
        girlImagePath = prefs.getString("image1", "");

        // The adapter receives the stored index along with the drawables.
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(getApplicationContext(), backgroundResIds, backgroundIndex);
        LinearLayoutManager backgroundLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        bgRecyclerView.setLayoutManager(backgroundLayoutManager);
        bgRecyclerView.setItemAnimator(new DefaultItemAnimator());
        bgRecyclerView.setAdapter(backgroundAdapter);
        bgRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stores the tapped position and swaps the screen's background image; the preview
                // view itself is not told.
                editor.putString("back_ground", String.valueOf(position));
                editor.commit();
                backgroundImage.setImageResource(backgroundResIds[position]);
            }
        }));

        boyBitmap = decodePhoto(getResources(), boyImagePath);
        girlBitmap = decodePhoto(getResources(), girlImagePath);

        // Each pendulum index selects a mask and image pair. An index outside 0–4 leaves both
        // fields null when HeartWallpaperView is constructed.
        if (pendulumIndex == 2) {
            pendulumMask = BitmapFactory.decodeResource(getResources(), R.drawable.h3);
            pendulumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.h2);
        } else if (pendulumIndex == 1) {
            pendulumMask = BitmapFactory.decodeResource(getResources(), R.drawable.pd_mask2);
            pendulumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pd_2);

        } else if (pendulumIndex == 0) {
            pendulumMask = BitmapFactory.decodeResource(getResources(), R.drawable.pd_mask3);
            pendulumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pd_3);

        } else if (pendulumIndex == 3) {
            pendulumMask = BitmapFactory.decodeResource(getResources(), R.drawable.pd_mask4);
            pendulumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pd_4);

        } else if (pendulumIndex == 4) {
            pendulumMask = BitmapFactory.decodeResource(getResources(), R.drawable.pd_mask5);
            pendulumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pd_5);
        }

        // The preview gets the heart bitmap itself but the falling-heart choice only as its index;
        // it is added into the falling layout so it draws over the background image.
        wallpaperView = new HeartWallpaperView(this, screenWidth, screenHeight, heartBitmaps.get(heartIndex), heartCount, fHeartIndex, boyBitmap, girlBitmap, pendulumMask, pendulumBitmap);
        fheartLayout.addView(wallpaperView);
        backgroundImage.setImageResource(backgroundResIds[backgroundIndex]);
        // Progress is set before the listener is attached, so restoring the stored count does not
        // trigger a write.
        countSeekBar.setProgress(heartCount);
        countSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for every step of a drag, so the preview and the stored count are updated
                // and committed many times during one drag.
                wallpaperView.setcount(progress);
                editor.putString("heart_count", String.valueOf(progress));
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Shared by the pendulum, heart and falling-heart icons; the height is an eighth of the
        // screen width, for example 135 pixels on a 1080-pixel-wide screen.
        LinearLayout.LayoutParams pendulumParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, screenWidth / 8);

        pendulumParams.gravity = Gravity.CENTER;
        pendulumParams.gravity = Gravity.CENTER_HORIZONTAL;
        pendulumParams.weight = 1;

        for (int i = 0; i < pendulumBitmaps.size(); i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(pendulumParams);
            view.setPadding(10, 10, 10, 10);
            view.setImageBitmap(pendulumBitmaps.get(i));
            pendulumViews.add(view);
            // A final copy of i is needed so each anonymous listener captures its own index.
            final int index = i;
            pendulumViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the old highlight is cleared using the previous pendulumIndex
                    // before the field is overwritten. Switching from 2 to 4 clears view 2 and
                    // then highlights view 4.
                    String key = Integer.toString(index);
                    editor.putString("pendulum_selection1", key);
                    editor.commit();
                    wallpaperView.setPendulum(index);
                    pendulumViews.get(pendulumIndex).setBackgroundResource(0);
                    pendulumIndex = index;
                    pendulumViews.get(index).setBackgroundResource(R.drawable.background);

                }
            });
            pendulumIconsLayout2.addView(view);
        }
        // Marks the stored choice at startup; a stored index outside 0 to 4 throws here.
        pendulumViews.get(pendulumIndex).setBackgroundResource(R.drawable.background);
        for (int i = 0; i < heartBitmaps.size(); i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(pendulumParams);
            view.setPadding(10, 10, 10, 10);
            view.setImageBitmap(heartBitmaps.get(i));
            heartViews.add(view);
            final int index = i;
            heartViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = Integer.toString(index);
                    editor.putString("heart_selection1", key);
                    editor.commit();
                    // Unlike the pendulum and falling-heart handlers, this one passes the bitmap
                    // rather than the index to the preview.
                    wallpaperView.setHeart(heartBitmaps.get(index));
                    heartViews.get(heartIndex).setBackgroundResource(0);
                    heartIndex = index;
                    heartViews.get(index).setBackgroundResource(R.drawable.background);
                }
            });
            heartIconsLayout2.addView(view);
        }
        heartViews.get(heartIndex).setBackgroundResource(R.drawable.background);
        for (int i = 0; i < speedBitmaps.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(iconParams);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setImageBitmap(speedBitmaps.get(i));
            speedViews.add(imageView);
            final int j = i;
            speedViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the highlight moves; the speed choice is neither stored nor sent to the
                    // preview.
                    speedViews.get(speedIndex).setBackgroundResource(0);
                    speedIndex = j;
                    speedViews.get(j).setBackgroundResource(R.drawable.background);
                }
            });
            speedIconsLayout2.addView(imageView);
        }
        speedViews.get(speedIndex).setBackgroundResource(R.drawable.background);
        for (int i = 0; i < fHeartBitmaps.size(); i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(pendulumParams);
            view.setPadding(10, 10, 10, 10);
            view.setImageBitmap(fHeartBitmaps.get(i));
            fHeartViews.add(view);
            final int index = i;
            fHeartViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String key = Integer.toString(index);
                    editor.putString("heart_selection", key);
                    editor.commit();
                    // Stores and forwards the index, then moves the highlight the same way as the
                    // pendulum handler.
                    wallpaperView.setfHeart(index);
                    fHeartViews.get(fHeartIndex).setBackgroundResource(0);
                    fHeartIndex = index;
                    fHeartViews.get(index).setBackgroundResource(R.drawable.background);
                }
            });
            fHeartIconsLayout2.addView(view);
        }
        fHeartViews.get(fHeartIndex).setBackgroundResource(R.drawable.background);


    }
    /**
     * Set by the pendulum if chain in onCreate, and then only passed to the preview constructor.
     */
    private Bitmap pendulumBitmap, pendulumMask;
    /**
     * Assigned and created in onCreate; onActivityResult places both temporary photo files in it.
     */
    private File wallpaperDir;
    /**
     * Reassigned on every second-photo pick, and startCropGirl and the request 7 result read it.
     */
    private File girlPhotoFile;

}
