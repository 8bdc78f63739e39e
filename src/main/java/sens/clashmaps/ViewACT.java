/*
 * Shows a swipeable, zoomable gallery of map images bundled as app assets, and runs the banner-ad
 * consent flow and the rating prompt around it. onCreate asks the consent service for the user's
 * status, which later decides whether loadPERSONALIZEDad or loadNONpersAds fills the banner. It
 * then updates a launch counter in shared preferences that drives the help and rating dialogs, and
 * picks an image-name list from the intent's type and lvl extras. TouchImageAdapter turns each
 * name into an asset path and a TouchImageView, while PageListener keeps the "N from M" header in
 * step with the pager. save() writes count, rate_click and adPersonal back on every change and at
 * pause, stop and destroy.
 */
package sens.clashmaps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import sens.clashmaps.application.CMapplication;
import sens.clashmaps.helpers.InterCallbacks;
import sens.clashmaps.helpers.InterHelper;

/**
 * Activity that hosts the image pager; its fields are shared between onCreate, the ad callbacks,
 * the adapter and the dialogs.
 */
public class ViewACT extends AppCompatActivity {

    /**
     * Scratch fields reused by every getBitmapFromAssets call, so they only hold the most recent
     * decode.
     */
    Bitmap bitmap;
    InputStream inputStream;
    AssetManager assetManager;
    /**
     * Base names of the images to page through, without folder or extension; only set when type is
     * 1 to 3 and lvl is 1 to 11.
     */
    String images_list [];
    /**
     * Read from the launching intent in onCreate; together they select which image list is shown.
     */
    int lvl, type;
    TouchImageView img;
    ExtendedViewPager mViewPager;
    PageListener pageListener;
    /**
     * Static, so it is shared by all instances; TouchImageAdapter.getCount writes it and the page
     * header reads it.
     */
    private static int pageCount = 1;
    /**
     * One-based number of the visible page, kept by PageListener.
     */
    int currentPage = 1;
    /**
     * Launch counter kept in preferences; every fifth launch before the user rates triggers the
     * rating dialog.
     */
    int count;
    /**
     * Last banner request built, either personalized or carrying the non-personalized extra.
     */
    private AdRequest request;
    private static final String MY_SETTINGS = "my_settings";
    private ConsentForm form;
    /**
     * Preferences file named by MY_SETTINGS, opened in onCreate before any save() call.
     */
    SharedPreferences sp;
    private AdView mAdView;
    /**
     * True when the last banner was loaded personalized; passed to InterHelper so replacement
     * interstitials use the same choice.
     */
    boolean adPersonal;
    /**
     * Set once the user taps the rate button; from then on the counter is reset and no rating or
     * first-run help dialog appears.
     */
    boolean rate_click;
    /**
     * Kept in a field so onDestroy can compare it with the static slot in InterHelper.
     */
    private InterCallbacks interCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_act);

        // Initializes the Mobile Ads SDK with the app ID before any banner is requested in this
        // activity.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        ConsentInformation consentInformation = ConsentInformation.getInstance(ViewACT.this);
        String[] publisherIds = {"pub-0000000000000000"};
        // The consent lookup is asynchronous, so the banner is loaded from this listener rather
        // than in line with the rest of onCreate.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                ConsentInformation consentInformation = ConsentInformation.getInstance(ViewACT.this);
                // Only users in the EEA or at an unknown location go through the consent check;
                // everyone else gets a personalized banner right away.
                if(consentInformation.isRequestLocationInEeaOrUnknown()){
                    // A stored choice is reused directly; any other status, such as unknown, falls
                    // through to showing the consent form.
                    if(consentStatus == ConsentStatus.PERSONALIZED){
                        loadPERSONALIZEDad();
                    }
                    else if(consentStatus == ConsentStatus.NON_PERSONALIZED){
                        loadNONpersAds();
                    }
                    else {
                        // The URL constructor declares MalformedURLException, so it has to be
                        // caught even for a fixed string.
                        URL privacyUrl = null;
                        try {
                            privacyUrl = new URL("https://app.example/privacy_policy_clash_maps");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // The form offers both the personalized and the non-personalized option;
                        // it is built here and loaded below, and only shown once loading has
                        // finished.
                        form = new ConsentForm.Builder(ViewACT.this, privacyUrl)
                                .withListener(new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormLoaded() {
                                        // Consent form loaded successfully.
                                        form.show();
                                    }

                                    @Override
                                    public void onConsentFormOpened() {
                                        // Consent form was displayed.
                                    }

                                    // The user's answer picks the banner type; any other result
                                    // loads no banner for this visit.
                                    @Override
                                    public void onConsentFormClosed(
                                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                        // Consent form was closed
                                        if(consentStatus == ConsentStatus.NON_PERSONALIZED){
                                            loadNONpersAds();
                                        }
                                        else if(consentStatus == ConsentStatus.PERSONALIZED){
                                            loadPERSONALIZEDad();
                                        }
                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                        // Consent form error.
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .build();

                        // Starts loading the form; onConsentFormLoaded then calls show().
                        form.load();
                    }
                }
                else {loadPERSONALIZEDad();}
            }

            // When the status cannot be fetched, no banner request is made from this activity.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });

        // Reads the persisted counter and flags before the dialog decisions below, which depend on
        // all three.
        sp = this.getSharedPreferences(MY_SETTINGS, Context.MODE_PRIVATE);
        count = sp.getInt("count", 0);
        rate_click = sp.getBoolean("rate_click", false);
        adPersonal = sp.getBoolean("adPersonal", false);

        // First-run help: with count 0 and no rating yet, the help dialog opens before the counter
        // is bumped to 1.
        if(count == 0 && rate_click == false){
            showAlertWithOneButton(mViewPager);
        }

        // Example: a stored count of 4 becomes 5, and 5 % 5 == 0 opens the rating dialog; 6
        // through 9 do not, and 10 does again.
        if(rate_click == false){
            count ++;
            if(count % 5 == 0){
                showAlert(mViewPager);
            }
        }
        else{
            // Once the user has rated, the counter stays at 0, so neither dialog above appears
            // again.
            count = 0;
        }
        // Persists the new count immediately so it survives even if the activity is killed before
        // onPause.
        save();

        Intent intent = getIntent();
        // The fallback is the field's own value, 0 on a new instance, so a missing extra matches
        // no case and leaves images_list unset.
        lvl=intent.getIntExtra("lvl", lvl);
        type = intent.getIntExtra("type", type);

        // Nested switch: the outer value picks the image family, the inner lvl picks the list; the
        // lists differ in length, for example 14 entries for lvl 4 in the first family.
        switch (type) {
            case 1: // war

                switch (lvl) {
                    case 1:
                        String[] images_list1 = new String[]{"t1w1", "t1w2", "t1w3", "t1w4", "t1w5", "t1w6", "t1w7", "t1w8", "t1w9"};
                        images_list = images_list1;
                        break;
                    case 2:
                        String[] images_list2 = new String[]{"t2w1", "t2w2", "t2w3", "t2w4", "t2w5", "t2w6", "t2w7", "t2w8", "t2w9"};
                        images_list = images_list2;
                        break;
                    case 3:
                        String[] images_list3 = new String[]{"t3w1", "t3w2", "t3w3", "t3w4", "t3w5", "t3w6", "t3w7", "t3w8", "t3w9", "t3w10"};
                        images_list = images_list3;
                        break;
                    case 4:
                        String[] images_list4 = new String[]{"t4w1", "t4w2", "t4w3", "t4w4", "t4w5", "t4w6", "t4w7", "t4w8", "t4w9", "t4w10", "t4w11", "t4w12", "t4w13", "t4w14"};
                        images_list = images_list4;
                        break;
                    case 5:
                        String[] images_list5 = new String[]{"t5w1", "t5w2", "t5w3", "t5w4", "t5w5", "t5w6", "t5w7", "t5w8", "t5w9", "t5w10"};
                        images_list = images_list5;
                        break;
                    case 6:
                        String[] images_list6 = new String[]{"t6w1", "t6w2", "t6w3", "t6w4", "t6w5", "t6w6", "t6w7", "t6w8", "t6w9", "t6w10", "t6w11", "t6w12", "t6w13"};
                        images_list = images_list6;
                        break;
                    case 7:
                        String[] images_list7 = new String[]{"t7w1", "t7w2", "t7w3", "t7w4", "t7w5", "t7w6", "t7w7", "t7w8", "t7w9", "t7w10"};
                        images_list = images_list7;
                        break;
                    case 8:
                        String[] images_list8 = new String[]{"t8w1", "t8w2", "t8w3", "t8w4", "t8w5", "t8w6", "t8w7", "t8w8"};
                        images_list = images_list8;
                        break;
                    case 9:
                        String[] images_list9 = new String[]{"t9w1", "t9w2", "t9w3", "t9w4", "t9w5", "t9w6", "t9w7", "t9w8", "t9w9", "t9w10", "t9w11", "t9w12", "t9w13"};
                        images_list = images_list9;
                        break;
                    case 10:
                        String[] images_list10 = new String[]{"t10w1", "t10w2", "t10w3", "t10w4", "t10w5", "t10w6", "t10w7", "t10w8", "t10w9", "t10w10", "t10w11", "t10w12"};
                        images_list = images_list10;
                        break;
                    case 11:
                        String[] images_list11 = new String[]{"t11w1", "t11w2", "t11w3", "t11w4", "t11w5", "t11w6", "t11w7", "t11w8"};
                        images_list = images_list11;
                        break;
                    default:
                        break;
                }
                break;

            case 2: // trophy

                switch (lvl) {
                    case 1:
                        String[] images_list1 = new String[]{"t1t1", "t1t2", "t1t3", "t1t4", "t1t5", "t1t6", "t1t7", "t1t8"};
                        images_list = images_list1;
                        break;
                    case 2:
                        String[] images_list2 = new String[]{"t2t1", "t2t2", "t2t3", "t2t4", "t2t5", "t2t6", "t2t7", "t2t8"};
                        images_list = images_list2;
                        break;
                    case 3:
                        String[] images_list3 = new String[]{"t3t1", "t3t2", "t3t3", "t3t4", "t3t5", "t3t6", "t3t7", "t3t8", "t3t9", "t3t10"};
                        images_list = images_list3;
                        break;
                    case 4:
                        String[] images_list4 = new String[]{"t4t1", "t4t2", "t4t3", "t4t4", "t4t5", "t4t6", "t4t7", "t4t8", "t4t9", "t4t10", "t4t11", "t4t12", "t4t13", "t4t14"};
                        images_list = images_list4;
                        break;
                    case 5:
                        String[] images_list5 = new String[]{"t5t1", "t5t2", "t5t3", "t5t4", "t5t5", "t5t6", "t5t7", "t5t8", "t5t9", "t5t10"};
                        images_list = images_list5;
                        break;
                    case 6:
                        String[] images_list6 = new String[]{"t6t1", "t6t2", "t6t3", "t6t4", "t6t5", "t6t6", "t6t7", "t6t8", "t6t9", "t6t10", "t6t11", "t6t12", "t6t13"};
                        images_list = images_list6;
                        break;
                    case 7:
                        String[] images_list7 = new String[]{"t7t1", "t7t2", "t7t3", "t7t4", "t7t5", "t7t6", "t7t7", "t7t8", "t7t9", "t7t10"};
                        images_list = images_list7;
                        break;
                    case 8:
                        String[] images_list8 = new String[]{"t8t1", "t8t2", "t8t3", "t8t4", "t8t5", "t8t6", "t8t7", "t8t8", "t8t9"};
                        images_list = images_list8;
                        break;
                    case 9:
                        String[] images_list9 = new String[]{"t9t1", "t9t2", "t9t3", "t9t4", "t9t5", "t9t6", "t9t7", "t9t8", "t9t9", "t9t10", "t9t11", "t9t12", "t9t13"};
                        images_list = images_list9;
                        break;
                    case 10:
                        String[] images_list10 = new String[]{"t10t1", "t10t2", "t10t4", "t10t5", "t10t7", "t10t8", "t10t9", "t10t10", "t10t11", "t10t12", "t10t13"};
                        images_list = images_list10;
                        break;
                    case 11:
                        String[] images_list11 = new String[]{"t11t1", "t11t2", "t11t3", "t11t4", "t11t5", "t11t6", "t11t7", "t11t8"};
                        images_list = images_list11;
                        break;
                    default:
                        break;
                }
                break;

            case 3: // friendly

                switch (lvl) {
                    case 1:
                        String[] images_list1 = new String[]{"t1f1", "t1f2", "t1f3", "t1f4", "t1f5", "t1f6", "t1f7", "t1f8", "t1f9"};
                        images_list = images_list1;
                        break;
                    case 2:
                        String[] images_list2 = new String[]{"t2f1", "t2f2", "t2f3", "t2f4", "t2f5", "t2f6", "t2f7", "t2f8", "t2f9"};
                        images_list = images_list2;
                        break;
                    case 3:
                        String[] images_list3 = new String[]{"t3f1", "t3f2", "t3f3", "t3f4", "t3f5", "t3f6", "t3f7", "t3f8", "t3f9", "t3f10"};
                        images_list = images_list3;
                        break;
                    case 4:
                        String[] images_list4 = new String[]{"t4f1", "t4f2", "t4f3", "t4f4", "t4f5", "t4f6", "t4f7", "t4f8", "t4f9", "t4f10", "t4f11", "t4f12", "t4f13"};
                        images_list = images_list4;
                        break;
                    case 5:
                        String[] images_list5 = new String[]{"t5f1", "t5f2", "t5f3", "t5f4", "t5f5", "t5f6", "t5f7", "t5f8", "t5f9", "t5f10"};
                        images_list = images_list5;
                        break;
                    case 6:
                        String[] images_list6 = new String[]{"t6f1", "t6f2", "t6f3", "t6f4", "t6f5", "t6f6", "t6f7", "t6f8", "t6f9", "t6f10", "t6f11", "t6f12", "t6f13"};
                        images_list = images_list6;
                        break;
                    case 7:
                        String[] images_list7 = new String[]{"t7f1", "t7f2", "t7f3", "t7f4", "t7f5", "t7f6", "t7f7", "t7f8", "t7f9", "t7f10", "t7f11"};
                        images_list = images_list7;
                        break;
                    case 8:
                        String[] images_list8 = new String[]{"t8f1", "t8f2", "t8f4", "t8f5", "t8f6", "t8f7", "t8f8", "t8f9", "t8f10"};
                        images_list = images_list8;
                        break;
                    case 9:
                        String[] images_list9 = new String[]{"t9f1", "t9f2", "t9f3", "t9f4", "t9f5", "t9f6", "t9f7", "t9f8", "t9f9", "t9f10", "t9f11", "t9f12", "t9f13"};
                        images_list = images_list9;
                        break;
                    case 10:
                        String[] images_list10 = new String[]{"t10f1", "t10f2", "t10f3", "t10f4", "t10f5", "t10f6", "t10f7", "t10f8", "t10f9", "t10f10", "t10f11", "t10f12"};
                        images_list = images_list10;
                        break;
                    case 11:
                        String[] images_list11 = new String[]{"t11f1", "t11f2", "t11f3", "t11f4", "t11f5", "t11f6", "t11f7"};
                        images_list = images_list11;
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }


        // The pager is set up only after images_list is chosen, since the adapter reads it for the
        // page count and each page.
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new TouchImageAdapter());

        // Keeps a reference to the listener so page changes refresh the header text.
        pageListener = new PageListener();
        mViewPager.setOnPageChangeListener(pageListener);

        ((TextView) findViewById(R.id.PageNumber)).setText(String.valueOf('1') + ' ' + getResources().getString(R.string.from) + ' ' + String.valueOf(pageCount) );

        setCallbackInterstitial();
    }

    /**
     * Plain request with no extras, which the SDK serves as personalized; the choice is stored so
     * interstitial reloads follow it.
     */
    public void loadPERSONALIZEDad(){
        request = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(request);
        setAdListener();
        adPersonal = true;
        save();
    }

    /**
     * Non-personalized variant: the AdMob adapter reads the "npa" extra set to "1" and serves
     * non-personalized ads.
     */
    public void loadNONpersAds(){
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(request);
        setAdListener();
        adPersonal = false;
        save();
    }

    /**
     * After a banner loads, resizes the content area so it fills the parent minus one smart-banner
     * height.
     */
    public void setAdListener(){
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
               LinearLayout linearLayout = findViewById(R.id.main_parent);
               // Height of the root layout at the moment the ad arrives; layout has run by then,
               // so this is the real pixel height.
               int screenHeight = linearLayout.getHeight();
               LinearLayout adLayout = findViewById(R.id.ad);
               LinearLayout.LayoutParams adLayoutParam =  (LinearLayout.LayoutParams) adLayout.getLayoutParams();
               getResources().getDimension(R.dimen.imageview_height);
               // Example: with a root 1920 px tall and a smart banner of 150 px on this device,
               // the content area is set to 1770 px.
               adLayoutParam.height = screenHeight - AdSize.SMART_BANNER.getHeightInPixels(ViewACT.this);
               adLayout.setLayoutParams(adLayoutParam);
               adLayout.requestLayout();
            }
        });
    }

    /**
     * Registers this activity's handlers for interstitial events raised through InterHelper's
     * static callback slot.
     */
    private void setCallbackInterstitial() {
        System.out.println("!!! try 45");
        // The static callback is replaced on every onCreate, so the most recently created ViewACT
        // receives interstitial events; onDestroy clears it if it is still this one's.
        interCallbacks = new InterCallbacks() {
            @Override
            public void onAdLoaded() {
                System.out.println("!!! try 5");
            }

            @Override
            public void onAdClosed() {
                // After an interstitial closes, a new one is requested right away with the current
                // personalization setting, then a toast is shown.
                InterHelper.requestNewInterstitial(adPersonal);
                Toast.makeText(ViewACT.this, getResources().getString(R.string.inter_close), Toast.LENGTH_LONG).show();
            }
        };
        InterHelper.mInterCallbacks = interCallbacks;
    }

    /**
     * Keeps the "current from total" header in step with swipes.
     */
    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

            // The pager reports zero-based positions, so position 2 is shown as page 3 of
            // pageCount.
            currentPage = position + 1;

            ((TextView) findViewById(R.id.PageNumber)).setText(String.valueOf(currentPage) + ' ' + getResources().getString(R.string.from) + ' ' + String.valueOf(pageCount));
        }

    }

    /**
     * Opens the named asset, decodes it into a Bitmap and closes the stream; an open failure only
     * prints a stack trace.
     */
    private Bitmap getBitmapFromAssets(String fileName) {
        assetManager = getAssets();

        // Reset first so a failed open leaves null here and the close step below is skipped.
        inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        bitmap = BitmapFactory.decodeStream(inputStream);
        // The stream is closed only if it was actually opened.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the help item is handled here; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_help:
                showAlertWithOneButton(mViewPager);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Implementing a one-button alert
    public void showAlertWithOneButton(View v) {

        // Dialog with one OK button whose handler does nothing, so tapping it just dismisses the
        // help text.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Setting Message and Title of the Dialog Window
        alertDialog.setTitle(getResources().getString(R.string.help_all_title));
        alertDialog.setMessage(getResources().getString(R.string.help_all));

        // Setting the OK button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Dialog
        alertDialog.show();
    }

    /**
     * Pager adapter that builds one zoomable image view per entry of images_list.
     */
    public class TouchImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Side effect: stores the list length in the static pageCount that the header text
            // reads.
            pageCount = images_list.length;
            return images_list.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new view per page; the img field only ever points to the most recently created
            // page.
            img = new TouchImageView(container.getContext());
            // The asset path is built as "drawable/" + name + ".png", so each list entry must
            // match a PNG file under that assets folder.
            img.setImageBitmap(getBitmapFromAssets( "drawable/" + images_list[position] + ".png"));
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed here is the view returned by instantiateItem, so removing it
            // undoes that call.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity test works because instantiateItem returns the view itself as the page key.
            return view == object;
        }
    }

    /**
     * Rating prompt: the positive button opens the store page and records the rating; the negative
     * button may show an interstitial instead.
     */
    public void showAlert(View v){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.rate_title));
        builder.setMessage(getResources().getString(R.string.rate_text));

        builder.setPositiveButton(getResources().getString(R.string.rate_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String packageName = getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                startActivity(intent);
                // Saved at once so later launches skip the rating and help dialogs and reset the
                // counter.
                rate_click = true;
                save();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.rate_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The interstitial is shared app-wide through CMapplication and is only shown if
                // it has finished loading; any exception from show() is ignored.
                if (CMapplication.mInterstitialAd.isLoaded()) {
                    try {
                        CMapplication.mInterstitialAd.show();
                    } catch (Exception e) {}
                }
            }
        });

        builder.show();
    }

    /**
     * Writes all three persisted values together, so a change to any of them is never saved alone.
     */
    public void save() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("count", count);
        editor.putBoolean("rate_click", rate_click);
        editor.putBoolean("adPersonal", adPersonal);
        // commit() writes synchronously, so the values are on disk before the lifecycle step goes
        // on.
        editor.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here and in onStop and onDestroy covers every way the activity can leave the
        // foreground.
        save();
    }


    @Override
    protected void onStop() {
        super.onStop();
        save();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compares references, not contents, so only the callback created by this instance is
        // cleared.
        if (InterHelper.mInterCallbacks == interCallbacks) {
            InterHelper.mInterCallbacks = null;
        }
        save();
    }
}
