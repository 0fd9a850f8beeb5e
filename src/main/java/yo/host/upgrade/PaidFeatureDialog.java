/*
 * Builds and shows an upgrade prompt for a locked feature, with a store launch, an optional trial
 * and an optional rewarded-video or direct unlock. Callers set the public fields and the setters,
 * call prepareRewardedVideo if a video should be offered, then call show with the unlock callback;
 * every setting is read only inside show. Buttons that grant access run the stored callback and
 * dismiss the dialog, while the store button and the image leave it open. Any dismissal disposes a
 * live video controller and dispatches dismissNotifier; back press, an outside tap or the Not now
 * link also run cancelCallback first.
 */
package yo.host.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import lib.core.DeviceInfo;
import lib.core.event.Signal;
import lib.core.util.ArrayUtil;

import rs.lib.mp.color.ColorUtil;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.locale.Translator;

import yo.app.R;
import yo.app.view.ads.InterstitialOwner;
import yo.app.view.ads.RewardedVideoOwner;
import yo.app.view.ads.RewardedVideoWithFallbackController;

public class PaidFeatureDialog {
    private final Activity activity;
    public String addButtonText;
    public String cancelButtonLabel;
    public Runnable cancelCallback;
    private Dialog dialog;
    public String fullVersionDescription;
    /**
     * Dispatched with a null payload on every dismissal, after any video controller has been
     * disposed.
     */
    public Signal dismissNotifier = new Signal<>();
    /**
     * Disposes and clears the video controller, so a later show offers the plain Try path unless
     * prepareRewardedVideo is called again.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialogInterface) {
            if (PaidFeatureDialog.this.rewardedVideo != null) {
                PaidFeatureDialog.this.rewardedVideo.dispose();
                PaidFeatureDialog.this.rewardedVideo = null;
            }
            PaidFeatureDialog.this.dismissNotifier.dispatch(null);
        }
    };
    /**
     * Android runs this before the dismiss listener when the dialog is cancelled; plain dismiss()
     * calls, as after an unlock, skip it.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialogInterface) {
            Runnable runnable = PaidFeatureDialog.this.cancelCallback;
            if (runnable != null) {
                runnable.run();
            }
        }
    };
    private String imageBaseUrl;
    private String imageLanguages;
    public boolean rewardEnabled = true;
    /**
     * -1 means no image: the image view stays hidden and gets no click handler.
     */
    private int rewardImageRes = -1;
    private RewardedVideoWithFallbackController rewardedVideo;
    public String rewardText;
    public boolean showFullVersionButton = true;
    public boolean showNotNow = true;
    private String summary;
    private String title;
    private Runnable unlockCallback;
    private int requestCode;
    /**
     * Zero hides the trial box; any other value shows it and hides the reward box.
     */
    private int trialDaysLeft;

    public PaidFeatureDialog(Activity activity, String title, String summary, int requestCode) {
        this.activity = activity;
        this.title = title;
        this.summary = summary;
        this.requestCode = requestCode;
        // Default label only; callers may replace addButtonText before calling show.
        this.addButtonText = Translator.translate("Get Full Version");
    }

    private void onAddClicked(View view) {
        StoreIntents.launchApp(this.activity, requestCode);
    }

    private void onImageClicked(View view) {
        StoreIntents.launchApp(this.activity, requestCode);
    }

    /**
     * hasVideo is captured when show builds the view; without a video controller the button acts
     * as Try and unlocks at once.
     */
    private void onWatchVideoClicked(boolean hasVideo, Dialog shownDialog, View view) {
        if (hasVideo) {
            showRewardVideo();
            return;
        }
        this.unlockCallback.run();
        shownDialog.dismiss();
    }

    private void onRewardFinished(Event event) {
        finishRewardFlow(((RewardedVideoWithFallbackController.FinishEvent) event).success);
    }

    /**
     * A failed video still closes the dialog, just without unlocking. The controller is cleared
     * before dismiss, so the dismiss listener finds null and does not dispose it a second time.
     */
    private void finishRewardFlow(boolean success) {
        if (success) {
            this.unlockCallback.run();
        }
        this.rewardedVideo.dispose();
        this.rewardedVideo = null;
        this.dialog.dismiss();
    }

    private void showRewardVideo() {
        this.rewardedVideo.show();
    }

    public void show(Runnable callback) {
        String descriptionText;
        String rewardLabel;
        this.unlockCallback = callback;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        String imageLanguage = null;
        View root = inflater.inflate(R.layout.paid_feature_dialog_layout, null);
        boolean portrait = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The app-name box appears only when rewards are disabled.
        root.findViewById(R.id.yowindow_box).setVisibility(!this.rewardEnabled ? View.VISIBLE : View.GONE);
        if (!this.rewardEnabled) {
            TextView appNameView = (TextView) root.findViewById(R.id.app_name);
            String appName = Translator.translate("YoWindow Weather");
            appNameView.setText(appName);
        }
        TextView titleView = (TextView) root.findViewById(R.id.title);
        titleView.setVisibility(this.title != null ? View.VISIBLE : View.GONE);
        String titleText = this.title;
        if (titleText != null) {
            titleView.setText(titleText);
        }
        TextView summaryView = (TextView) root.findViewById(R.id.summary);
        // The summary shows only when it is set and the screen is portrait or the device is not a
        // phone; the image below follows the same layout rule.
        summaryView.setVisibility((this.summary != null && (portrait || !DeviceInfo.isPhone)) ? View.VISIBLE : View.GONE);
        String summaryText = this.summary;
        if (summaryText != null) {
            summaryView.setText(summaryText);
        }
        if (this.fullVersionDescription == null) {
            descriptionText = Translator.translate("Remove limitations");
        } else {
            descriptionText = this.fullVersionDescription;
        }
        TextView descriptionView = (TextView) root.findViewById(R.id.full_version_description);
        descriptionView.setText(descriptionText);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
        builder.setView(root);
        builder.setCancelable(true);
        Dialog dialog = builder.create();
        this.dialog = dialog;
        this.dialog.setOnDismissListener(this.dismissListener);
        this.dialog.setOnCancelListener(this.cancelListener);
        Button addButton = (Button) root.findViewById(R.id.add_button);
        addButton.setText(this.addButtonText);
        addButton.setOnClickListener(view -> onAddClicked(view));
        ImageView imageView = (ImageView) root.findViewById(R.id.image);
        if (this.rewardImageRes != -1) {
            imageView.setImageDrawable(this.activity.getResources().getDrawable(this.rewardImageRes));
            imageView.setOnClickListener(view -> onImageClicked(view));
        }
        imageView.setVisibility((this.rewardImageRes != -1 && (portrait || !DeviceInfo.isPhone)) ? View.VISIBLE : View.GONE);
        // Picks the remote image language: the locale's language if imageLanguages lists it
        // (Ukrainian maps to Russian), else English if listed, else none and nothing is loaded.
        // For example, with the list "en,de", locale de loads base/de.jpg and locale fr loads
        // base/en.jpg.
        String language = Translator.getLanguage(Translator.getLocale());
        if ("uk".equals(language)) {
            language = "ru";
        }
        String languageList = this.imageLanguages;
        if (languageList != null) {
            String[] languages = languageList.split(",");
            ArrayUtil arrayUtil = ArrayUtil.INSTANCE;
            if (arrayUtil.contains(languages, language)) {
                imageLanguage = language;
            }
            if (imageLanguage == null && arrayUtil.contains(languages, "en")) {
                imageLanguage = "en";
            }
        }
        if (imageLanguage != null) {
            // The local drawable is the placeholder while the remote image loads, and fit() scales
            // the result to the view.
            Picasso.get().load(this.imageBaseUrl + "/" + imageLanguage + ".jpg").fit().placeholder(this.rewardImageRes).into(imageView);
        }
        boolean hasTrial = this.trialDaysLeft != 0;
        root.findViewById(R.id.trial_box).setVisibility(hasTrial ? View.VISIBLE : View.GONE);
        if (hasTrial) {
            TextView trialNotice = (TextView) root.findViewById(R.id.trial_days_left_notice);
            // The last day gets a highlighted notice in white text; otherwise, for example, a
            // value of 3 shows "Days left: 3".
            if (this.trialDaysLeft == 1) {
                trialNotice.setText(Translator.translate("Final day"));
                trialNotice.setBackgroundColor(ColorUtil.toArgb(11475200));
                trialNotice.setTextColor(Color.WHITE);
            } else {
                trialNotice.setText(Translator.translate("Days left:") + " " + this.trialDaysLeft);
            }
            Button tryButton = (Button) root.findViewById(R.id.try_button);
            tryButton.setText(Translator.translate("Try"));
            tryButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // A trial grants access at once through the same callback as a finished video.
                    PaidFeatureDialog.this.unlockCallback.run();
                    dialog.dismiss();
                }
            });
        }
        View rewardBox = root.findViewById(R.id.reward_box);
        rewardBox.setVisibility(this.rewardEnabled ? View.VISIBLE : View.GONE);
        if (this.rewardEnabled) {
            // A running trial replaces the reward offer, so the box shows only when rewards are on
            // and there is no trial.
            rewardBox.setVisibility(!hasTrial ? View.VISIBLE : View.GONE);
            if (!hasTrial) {
                boolean hasVideo = this.rewardedVideo != null;
                TextView rewardTextView = (TextView) root.findViewById(R.id.watch_reward_text);
                if (this.rewardText == null) {
                    rewardLabel = Translator.translate("Watch a short video to unlock the feature");
                } else {
                    rewardLabel = this.rewardText;
                }
                rewardTextView.setText(rewardLabel);
                rewardTextView.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
                Button watchButton = (Button) root.findViewById(R.id.watch_reward_video);
                watchButton.setText(Translator.translate(hasVideo ? "Watch video" : "Try"));
                watchButton.setOnClickListener(view -> onWatchVideoClicked(hasVideo, dialog, view));
            }
        }
        String notNowText = this.cancelButtonLabel == null ? Translator.translate("Not now") : this.cancelButtonLabel;
        SpannableString spannableString = new SpannableString(notNowText);
        // The underline spans the whole label so it reads as a link.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        TextView notNowView = (TextView) root.findViewById(R.id.not_now);
        notNowView.setVisibility(!showNotNow ? View.GONE : View.VISIBLE);
        notNowView.setText(spannableString);
        notNowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // cancel() rather than dismiss() makes cancelCallback run before the dismiss
                // handling.
                dialog.cancel();
            }
        });
        // An outside tap cancels the dialog, which runs cancelCallback just as Not now does.
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.show();
    }

    /**
     * Must be called before show for the video path. Each call creates a new controller whose
     * finish event goes to finishRewardFlow.
     */
    public void prepareRewardedVideo(RewardedVideoOwner rewardedVideoOwner, InterstitialOwner interstitialOwner) {
        RewardedVideoWithFallbackController rewardedVideoWithFallbackController = new RewardedVideoWithFallbackController(this.activity, rewardedVideoOwner, interstitialOwner);
        this.rewardedVideo = rewardedVideoWithFallbackController;
        rewardedVideoWithFallbackController.onFinish.add((EventListener<Event>) event -> onRewardFinished(event));
    }

    public void setRewardImage(int imageRes) {
        this.rewardImageRes = imageRes;
    }

    public void setImageSource(String baseUrl, String languages) {
        this.imageBaseUrl = baseUrl;
        this.imageLanguages = languages;
    }

    public void setTrialDays(int daysLeft) {
        this.trialDaysLeft = daysLeft;
    }
}
