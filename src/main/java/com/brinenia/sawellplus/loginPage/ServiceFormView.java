/*
 * Builds a license or service text popup at runtime inside the license_form layout of the
 * LoginPage activity, then shows it with an animation. Init hides register_form and clears
 * license_form. It then builds one container holding a back icon, a centered title, a background
 * image scaled to the drawable's aspect ratio, an accept button pinned to the image's bottom, and
 * a fixed-height scroll view with the text. Both the back icon and the accept button only hide the
 * shared popupPanel with the hide animation. View IDs come from GlobalVariable.generateViewID so
 * that RelativeLayout rules such as BELOW and ALIGN_BOTTOM can refer to sibling views.
 */
package com.brinenia.sawellplus.loginPage;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.commonUI.TransparentPanel;

public class ServiceFormView {
    /**
     * Holds the same object as activity, kept with its LoginPage type.
     */
    private LoginPage loginPageCTRLer;
    private Activity activity;
    private LoadingUI loadingCTRLer;

    /**
     * Supplied by the caller; this class only toggles its visibility and plays the two animations
     * on it.
     */
    private TransparentPanel popupPanel;

    // setting variables
    private GlobalVariable globalVariable;

    private Animation poppupShowAnimation, poppupHideAnimation;

    /**
     * The LoginPage is used both as the Activity for findViewById and resources and as the typed
     * controller. The panel and animations come from the caller, so the popup reuses the page's
     * own views.
     */
    public ServiceFormView (LoginPage activity,
                          GlobalVariable globalVariable,
                          TransparentPanel popupPanel,
                          Animation poppupShowAnimation,
                          Animation poppupHideAnimation) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.popupPanel = popupPanel;
        this.poppupShowAnimation = poppupShowAnimation;
        this.poppupHideAnimation = poppupHideAnimation;

        this.loginPageCTRLer = activity;
        loadingCTRLer = new LoadingUI(this.activity);
    }

    /**
     * Each call rebuilds the form from scratch, so it can be called again with different content.
     * The panel is made visible before the show animation starts so that the animation plays on a
     * shown view.
     */
    public void Init (String content) {
        // Cleaning must come first; otherwise a second call would stack a new container over the
        // one from the previous call.
        cleanServiceForm();
        showServiceForm(content);
        popupPanel.setVisibility(View.VISIBLE);
        popupPanel.startAnimation(poppupShowAnimation);
    }

    /**
     * Needs both register_form and license_form in the activity's layout. The register form shares
     * this area and is hidden so that only the license content shows.
     */
    private void cleanServiceForm () {
        RelativeLayout registerForm = (RelativeLayout) activity.findViewById(R.id.register_form);
        registerForm.setVisibility(View.GONE);

        RelativeLayout licenseForm = (RelativeLayout) activity.findViewById(R.id.license_form);
        licenseForm.setVisibility(View.VISIBLE);
        // Drops the container added by any earlier Init call.
        licenseForm.removeAllViews();
    }

    private void showServiceForm (String content) {

        RelativeLayout licenseForm = (RelativeLayout) activity.findViewById(R.id.license_form);

        RelativeLayout container = new RelativeLayout(activity);
        // Each child gets a generated ID because RelativeLayout rules refer to siblings by ID.
        container.setId(globalVariable.generateViewID());
        {
            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            container.setLayoutParams(containerLayoutParams);
        }

        // back icon
        ImageView backIcon = new ImageView(activity);
        backIcon.setId(globalVariable.generateViewID());
        backIcon.setBackgroundResource(R.drawable.back_icon);
        {
            // The width dimension is used for both sides, so the icon is always square.
            RelativeLayout.LayoutParams backIconLayoutParams = new RelativeLayout.LayoutParams(
                    (int) activity.getResources().getDimension(R.dimen.back_icon_width),
                    (int) activity.getResources().getDimension(R.dimen.back_icon_width)
            );
            backIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            backIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            backIconLayoutParams.setMargins(
                    (int) activity.getResources().getDimension(R.dimen.margin_back_icon_left),
                    (int) activity.getResources().getDimension(R.dimen.margin_back_icon_top),
                    0, 0);
            backIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            backIcon.setLayoutParams(backIconLayoutParams);
            backIcon.setAdjustViewBounds(true);
        }
        container.addView(backIcon);

        TextView titleLbl = new TextView(activity);
        titleLbl.setId(globalVariable.generateViewID());
        {
            // The String cast needs a plain string resource, because getText returns a styled
            // Spanned when the resource has markup.
            titleLbl.setText((String) activity.getResources().getText(R.string.servicepage_title));

            titleLbl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_license_title));
            titleLbl.setTextColor(activity.getResources().getColor(R.drawable.color_signup_license_title));

            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // Aligning to both parent edges stretches the label across the container, and CENTER
            // gravity then centers the text in it.
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            imageLayoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.margin_all_title_top), 0, 0);

            titleLbl.setLayoutParams(imageLayoutParams);
            titleLbl.setGravity(Gravity.CENTER);
        }
        container.addView(titleLbl);

        // Background Image
        ImageView bgImage = new ImageView(activity);
        bgImage.setId ( globalVariable.generateViewID ( ) );
        bgImage.setBackgroundResource(R.drawable.login_license_bg);
        {
            Drawable bgImageSource = activity.getResources().getDrawable ( R.drawable.login_license_bg );
            int bgImageHeight, bgImageWidth;
            bgImageHeight = bgImageSource.getIntrinsicHeight ( );
            bgImageWidth = bgImageSource.getIntrinsicWidth ( );
            int viewWidth = (int)activity.getResources().getDimension(R.dimen.login_license_width);
            // Height keeps the drawable's aspect ratio. For example, a 600x800 intrinsic drawable
            // with viewWidth 300 gives 800 * (300 / 600) = 400. The float division keeps the ratio
            // from truncating to 0 whenever viewWidth is smaller than the drawable width.
            int viewHeight = (int) (bgImageHeight * ( (float)viewWidth / (float)bgImageWidth ));

            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams (
                    viewWidth,
                    viewHeight
            );

            imageLayoutParams.addRule ( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
            imageLayoutParams.addRule ( RelativeLayout.BELOW, titleLbl.getId() );
            // The 30 top gap is in raw pixels rather than a dimension resource, so it does not
            // scale with screen density.
            imageLayoutParams.setMargins ( 0, 30, 0, 0 );

            bgImage.setScaleType ( ImageView.ScaleType.FIT_XY );
            bgImage.setLayoutParams ( imageLayoutParams );
            bgImage.setAdjustViewBounds ( true );
        }
        container.addView(bgImage);

        // Add agree button
        Button agreeBtn = new Button(activity);

        agreeBtn.setId(globalVariable.generateViewID());
        {
            RelativeLayout.LayoutParams agreeBtnLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int)activity.getResources().getDimension(R.dimen.login_license_accept_button_height)
            );

            agreeBtnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // The button's bottom edge lines up with the image's bottom, and the bottom margin
            // then lifts it so it sits inside the background image.
            agreeBtnLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, bgImage.getId());
            agreeBtnLayoutParams.setMargins(
                    (int) activity.getResources().getDimension(R.dimen.margin_license_content_side),
                    0,
                    (int) activity.getResources().getDimension(R.dimen.margin_license_content_side),
                    (int) activity.getResources().getDimension(R.dimen.margin_license_button_bottom)
            );

            agreeBtn.setLayoutParams(agreeBtnLayoutParams);

            String agreeString = (String) activity.getResources().getText(R.string.policypage_accept_button);
            agreeBtn.setText(agreeString);
            agreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_license_button));
            agreeBtn.setTextColor(activity.getResources().getColor(R.drawable.color_signup_license_button));
            agreeBtn.setBackgroundResource(R.drawable.large_button00);

        }
        container.addView(agreeBtn);

        // Add scroll enable container
        ScrollView contentScrollView = new ScrollView(activity);
        contentScrollView.setId(globalVariable.generateViewID());
        {
            RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) activity.getResources().getDimension(R.dimen.login_license_scroll_height)
            );

            // There is no BELOW rule, so the scroll view is placed from the container's top by its
            // top margin only. Its fixed height makes long text scroll instead of growing the
            // popup.
            scrollViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            scrollViewLayoutParams.setMargins(
                    (int) activity.getResources().getDimension(R.dimen.margin_license_content_side),
                    (int) activity.getResources().getDimension(R.dimen.margin_license_content_top),
                    (int) activity.getResources().getDimension(R.dimen.margin_license_content_side),
                    0
            );

            contentScrollView.setLayoutParams(scrollViewLayoutParams);
        }
        container.addView(contentScrollView);

        TextView licenseContent = new TextView(activity);
        licenseContent.setId(globalVariable.generateViewID());
        {
            RelativeLayout.LayoutParams contentViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            licenseContent.setLayoutParams(contentViewLayoutParams);
            // No text or an exactly empty string selects the no-network text. Anything else,
            // including whitespace only, is parsed as HTML.
            if (content != null && !"".equals(content)) {
                licenseContent.setText(Html.fromHtml(content));
            } else {
                licenseContent.setText((String) activity.getResources().getText(R.string.policypage_nonetwork_content));
            }

        }
        // A ScrollView takes a single direct child, so the TextView holds all of the content.
        contentScrollView.addView(licenseContent);

        // add container to license form
        licenseForm.addView(container);

        // add event
        setupBackButtonClickEvent(backIcon);
        // The listeners are attached after the views exist and read popupPanel and the hide
        // animation from fields when clicked.
        setupAcceptButtonClickEvent(agreeBtn);
    }

    /**
     * The back icon dismisses the popup and does nothing else.
     */
    private void setupBackButtonClickEvent (ImageView backButton) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupPanel.startAnimation(poppupHideAnimation);
                popupPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The accept button does exactly what the back icon does: it hides the panel.
     */
    private void setupAcceptButtonClickEvent (Button acceptButton) {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupPanel.startAnimation(poppupHideAnimation);
                popupPanel.setVisibility(View.GONE);
            }
        });
    }
}
