/*
 * Sizes and places the children of an end panel in one of three arrangements: a rating request, a
 * promotion of the other game, or a level end screen that can add a regenerate button. On the
 * first measure or layout, findViews looks the children up by id and, in modes 2 and 3, sets their
 * images and texts. onMeasure then writes derived sizes into the PageLayout held in dimens and
 * measures the children. onLayout places them from those measured sizes and dimens values. Several
 * fields point at the same view, and the mode decides which name a branch uses.
 */
package com.solmevel.crossword_ro_integrame.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import crossword.game.AppTypefaces;

import layout.PageLayout;

import com.solmevel.crossword_ro_integrame.R;

/**
 * layoutMode and hasRegenButton must be set before the first measure or layout, because findViews
 * reads layoutMode once and both passes branch on these fields.
 */
public class GameEndLayout extends ViewGroup
{
    // layoutMode: 2=rating request, 3=promotion of the other game, anything else=level end screen
    public int layoutMode = 1;
    /**
     * Only read when layoutMode is neither 2 nor 3; it then adds the regenerate button and shrinks
     * the main image to make room for it.
     */
    public boolean hasRegenButton = false;
    /**
     * Both start at -1 so the first onMeasure always measures the children. Later passes skip
     * child measuring unless the size differs, so children keep their earlier measured sizes in
     * between.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    /**
     * Still null until findViews runs; onMeasure and onLayout test this field to decide whether
     * the lookup has happened.
     */
    public ImageView shareImage = null;
    public ImageView closeImage = null;
    public ImageView mainImage  = null;
    public TextView  levelMessage = null;

    public Button actionButton = null;
    public Button regenButton  = null;
    public TextView contactUsText = null;

    // Rating-mode views (reuse the main image slot)
    public ImageView ratingImage = null;
    public TextView  longText    = null;

    // Promo-mode views (reuse the main image and longText slots)
    public ImageView logoImage   = null;
    public ImageView helperImage = null;
    public TextView  promoText   = null;
    public TextView  appTitleText = null;

    /**
     * onMeasure writes the screen size and the derived button, text and image sizes into this
     * object, and the measure and layout helpers read them back, so they depend on onMeasure
     * having run first.
     */
    public PageLayout dimens = null;

    public GameEndLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Fetched once here, so each size computation in this view reads and writes the same
        // object.
        dimens = PageLayout.getInstance(getContext());
    }

    /**
     * Runs lazily from onMeasure or onLayout rather than from the constructor, so the children are
     * looked up only once they exist. It also applies the mode-specific images and texts a single
     * time, which means a later change to layoutMode does not reapply them.
     */
    public final void findViews()
    {
        shareImage   = findViewById(R.id.game_end_share);
        closeImage   = findViewById(R.id.game_end_close);
        mainImage    = findViewById(R.id.game_end_main_image);
        levelMessage = findViewById(R.id.game_end_level_message);
        actionButton = findViewById(R.id.game_end_button);
        regenButton  = findViewById(R.id.game_end_regen_btn);
        contactUsText = findViewById(R.id.game_end_contact_us);

        // ratingImage and logoImage are the same view as mainImage, and promoText is the same view
        // as longText. Setting a resource through one name therefore changes what the other names
        // show.
        ratingImage  = mainImage;
        longText     = findViewById(R.id.game_end_long_text);

        logoImage    = mainImage;
        promoText    = longText;
        appTitleText = findViewById(R.id.game_end_app_title);
        helperImage  = findViewById(R.id.game_end_helper_image);

        AppTypefaces typefaces = AppTypefaces.getInstance(getContext());

        // Any mode other than 2 or 3 sets no resources here and keeps whatever the views already
        // hold.
        if (layoutMode == 2)
        {
            // Rating mode: replace main image, set up rating text
            ratingImage.setImageResource(R.drawable.rate_me_image_not_indexed);
            longText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            actionButton.setText("D\u0103-ne un rating");
            contactUsText.setText("Sari peste");
        }
        else if (layoutMode == 3)
        {
            // Promo mode: show ScanWords icon, promotional text
            logoImage.setImageResource(R.drawable.logo_scanwords);
            promoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            promoText.setText("Jocul nostru cel\u0103lalt:");
            appTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            appTitleText.setText("Integrame rom\u00e2ne\u0219ti");
            appTitleText.setTypeface(typefaces.mediumTypeface);
            helperImage.setImageResource(R.drawable.gp_badge);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The first measure may run before onLayout, so the lookup happens in whichever pass runs
        // first.
        if (shareImage == null)
            findViews();

        int width  = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Recompute the shared sizes used by this screen when the size changes, for the page or
        // for this layout, whose children are measured below
        if ((dimens.screenWidth != width) || (dimens.screenHeight != height)
                || (width != lastWidth) || (height != lastHeight))
        {
            dimens.screenWidth = width;
            dimens.screenHeight = height;
            // computeSizes must run before the lines below, since they read contentHeight,
            // toolbarHeight and density from it.
            dimens.computeSizes(getContext());
            // topButtonSize is the side of the share and close buttons. topButtonGap is the gap
            // that centres them in the toolbar. For example, contentHeight 40 and toolbarHeight 56
            // give a side of 28 and a gap of 14.
            dimens.topButtonSize = (int)(dimens.contentHeight * 0.7f);
            dimens.topButtonGap = (dimens.toolbarHeight - dimens.topButtonSize) / 2;
            // The text size is min(48 dp, 0.7 × width / 4), but never below 0.45 × width / 4. For
            // example, width 1080 at density 3 gives max(121, min(144, 189)) = 144.
            dimens.messageTextSize = Math.max((int)(0.45f * width / 4.0f),
                    Math.min((int)(dimens.density * 48.0f), (int)(0.7f * width / 4.0f)));
            // Side of the main image. It is 65 % of the height minus the toolbar and 1.5 ×
            // messageTextSize, capped at 65 % of the width. At 1080×1920 with toolbar 168 and text size
            // 144: min(864, 702) = 702.
            dimens.endImageSize = Math.min((int)(height * 0.65f - dimens.toolbarHeight - dimens.messageTextSize * 1.5),
                    (int)(width * 0.65f));
        }

        // Child measuring is skipped when the size is unchanged, so a child whose text changes
        // keeps its previous measured size until the width or height changes.
        if ((width != lastWidth) || (height != lastHeight))
        {
            lastWidth  = width;
            lastHeight = height;

            if (layoutMode == 2)
            {
                // Rating mode
                measureTopButtons();
                measureLevelMessage(width);
                measureContactUs(width);

                // Measure long text
                int textWidth = (int) (0.8f * width);
                // The text width is fixed at 80 % of the width; the height grows with the wrapped
                // text up to the full height.
                longText.measure(
                        MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

                // Measure rating image, with a 3:2 aspect ratio
                float imgUnit = Math.min(textWidth / 3.0f,
                        ((int) (0.55f * height)
                                - shareImage.getMeasuredHeight()
                                - levelMessage.getMeasuredHeight()
                                - longText.getMeasuredHeight()) / 2.0f);
                ratingImage.measure(
                        MeasureSpec.makeMeasureSpec((int) (3.0f * imgUnit), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (imgUnit * 2.0f), MeasureSpec.EXACTLY));

                // The action button is 90 % of the width and 56 dp tall in every mode.
                actionButton.measure(
                        MeasureSpec.makeMeasureSpec((int)(width * 0.9f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(56 * dimens.density), MeasureSpec.EXACTLY));
            }
            else if (layoutMode == 3)
            {
                // Promo mode
                measureTopButtons();
                measureLevelMessage(width);
                measureContactUs(width);

                // Both texts span the full width so their centred text lines up. Each is capped at
                // 128 dp of height.
                promoText.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(128 * dimens.density), MeasureSpec.AT_MOST));
                appTitleText.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(128 * dimens.density), MeasureSpec.AT_MOST));
                actionButton.measure(
                        MeasureSpec.makeMeasureSpec((int)(width * 0.9f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(56 * dimens.density), MeasureSpec.EXACTLY));

                // Logo: square, sized to fill available space
                double availH = height * 0.66
                        - shareImage.getMeasuredHeight()
                        - levelMessage.getMeasuredHeight()
                        - appTitleText.getMeasuredHeight()
                        - promoText.getMeasuredHeight();
                // A further 52 dp is kept out of the logo space, the same cap used for the contact
                // text height.
                int logoSpace = (int)(availH - 52 * dimens.density);
                // Helper image height, smaller when space is short
                int helperTextHeight = (int)(96 * dimens.density);
                // The badge drops from 96 dp to 80 dp when it would leave less than 120 dp for the
                // logo. For example, at density 3 a logo space of 661 px leaves 661 − 288 = 373 ≥
                // 360, so the badge stays at 288 px and the logo is min(373, 864) = 373.
                if ((logoSpace - helperTextHeight) < (120 * dimens.density))
                    helperTextHeight = (int)(80 * dimens.density);
                int logoSize = Math.min(logoSpace - helperTextHeight, (int)(288 * dimens.density));
                logoImage.measure(
                        MeasureSpec.makeMeasureSpec(logoSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(logoSize, MeasureSpec.EXACTLY));

                // The badge width is its height times 2.584, so its proportions stay fixed at
                // either height.
                helperImage.measure(
                        MeasureSpec.makeMeasureSpec((int)(helperTextHeight * 2.584), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(helperTextHeight, MeasureSpec.EXACTLY));
            }
            else if (hasRegenButton)
            {
                // End screen with a regenerate button
                measureTopButtons();
                measureLevelMessage(width);
                measureContactUs(width);

                // Reduce image size to leave room for two buttons
                int imgSize = (int)(height - 200 * dimens.density
                        - dimens.toolbarHeight
                        - dimens.messageTextSize * 1.5f);
                if (imgSize > dimens.endImageSize)
                    imgSize = dimens.endImageSize;

                mainImage.measure(
                        MeasureSpec.makeMeasureSpec(imgSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(imgSize, MeasureSpec.EXACTLY));

                actionButton.measure(
                        MeasureSpec.makeMeasureSpec((int)(width * 0.9f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(56 * dimens.density), MeasureSpec.EXACTLY));

                // The regenerate button gets the same size as the action button; the layout pass
                // positions both using the action button's measured size.
                regenButton.measure(
                        MeasureSpec.makeMeasureSpec((int)(width * 0.9f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(56 * dimens.density), MeasureSpec.EXACTLY));
            }
            else
            {
                // Normal mode
                measureTopButtons();
                measureLevelMessage(width);
                measureContactUs(width);

                // Normal mode uses endImageSize unchanged, and onLayout reads the same value again
                // to place the image.
                mainImage.measure(
                        MeasureSpec.makeMeasureSpec(dimens.endImageSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(dimens.endImageSize, MeasureSpec.EXACTLY));

                actionButton.measure(
                        MeasureSpec.makeMeasureSpec((int)(width * 0.9f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(56 * dimens.density), MeasureSpec.EXACTLY));
            }
        }

        // The view always takes the full size offered by the specs, whatever its mode.
        setMeasuredDimension(width, height);
    }

    /**
     * Both buttons are square with side topButtonSize, so dimens must already be computed by
     * onMeasure.
     */
    public final void measureTopButtons()
    {
        shareImage.measure(
                MeasureSpec.makeMeasureSpec(dimens.topButtonSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dimens.topButtonSize, MeasureSpec.EXACTLY));
        closeImage.measure(
                MeasureSpec.makeMeasureSpec(dimens.topButtonSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dimens.topButtonSize, MeasureSpec.EXACTLY));
    }

    /**
     * Estimates the text width as 0.49 × character count × text size, and shrinks the size so the
     * text fits 78 % of the width. For example, 20 characters at 144 px come to about 1411 px. The
     * limit at width 1080 is 842 px, so the size becomes about 86 px. Empty text is left at
     * messageTextSize.
     */
    public final void measureLevelMessage(int width)
    {
        float textSize = dimens.messageTextSize;
        float textLength = 0.49f * levelMessage.getText().length() * textSize;
        float maxTextLength = 0.78f * width;
        if (textLength > maxTextLength)
            textSize *= maxTextLength / textLength;
        // The size is given in pixels because messageTextSize is computed from the pixel width and
        // from density times 48.
        levelMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The level message spans the full width so it can centre its text, with a height of at
        // most 128 dp.
        levelMessage.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int)(128 * dimens.density), MeasureSpec.AT_MOST));
    }

    /**
     * Both axes are AT_MOST, so the contact text takes only its content width (up to the full
     * width) and at most 52 dp of height. The layout methods centre it by that measured width.
     */
    public final void measureContactUs(int width)
    {
        contactUsText.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec((int)(52 * dimens.density), MeasureSpec.AT_MOST));
    }

    /**
     * Every branch starts by placing the top buttons, because later positions read
     * shareImage.getBottom() or topButtonSize and topButtonGap.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if (shareImage == null)
            findViews();

        if (layoutMode == 2)
        {
            // Rating mode layout
            int width  = right - left;

            layoutTopButtons(width);

            // claimedTop through textTop estimate where the content would end if it were stacked
            // without extra spacing. The estimate is used only to find how much spare height the
            // top offset can use.
            int claimedTop = dimens.topButtonGap + dimens.topButtonSize;
            int levelMessageTop = claimedTop + (int)(16 * dimens.density);
            int imageTop = levelMessageTop + levelMessage.getMeasuredHeight()
                    + ratingImage.getMeasuredHeight();
            int textTop = imageTop + longText.getMeasuredHeight();
            int buttonWidth = actionButton.getMeasuredWidth();
            int buttonHeight = actionButton.getMeasuredHeight();
            int textWidth = contactUsText.getMeasuredWidth();
            int textHeight = contactUsText.getMeasuredHeight();
            float freeHeight = Math.max(0.0f, bottom - textTop - (52 * dimens.density)
                    - textHeight - buttonHeight);
            // The top offset is 35 % of the spare height divided by 2.5. For example, 500 px spare
            // gives (int)(175) / 2.5 = 70. The level message then sits 70 px below the top
            // buttons.
            int centreOffset = (int)((int)(0.35f * freeHeight) / 2.5f);
            // Level message below the top buttons
            int layoutLMTop = dimens.topButtonGap + dimens.topButtonSize
                    + centreOffset;
            int lmWidth  = levelMessage.getMeasuredWidth();
            int lmHeight = levelMessage.getMeasuredHeight();
            int lmLeft   = (width - lmWidth) / 2;
            levelMessage.layout(lmLeft, layoutLMTop,
                    lmLeft + lmWidth, layoutLMTop + lmHeight);

            // Rating image directly below level message
            int ratW = ratingImage.getMeasuredWidth();
            int ratH = ratingImage.getMeasuredHeight();
            // The rating image follows 16 dp below the level message's laid-out bottom, so the
            // level message must be laid out first.
            int ratTop = levelMessage.getBottom() + (int)(16 * dimens.density);
            int ratLeft = (width - ratW) / 2;
            ratingImage.layout(ratLeft, ratTop,
                    ratLeft + ratW, ratTop + ratH);

            // Long text (rating request text) below rating image
            int ltW = longText.getMeasuredWidth();
            int ltH = longText.getMeasuredHeight();
            int ltTop = ratingImage.getBottom();
            int ltLeft = (width - ltW) / 2;
            longText.layout(ltLeft, ltTop,
                    ltLeft + ltW, ltTop + ltH);

            // The spare height is measured again from the real bottom of the long text. This time
            // 35 % of it, plus 32 dp, pushes the action button down.
            freeHeight = Math.max(0.0f, bottom - longText.getBottom()
                    - (52 * dimens.density) - textHeight - buttonHeight);
            centreOffset = (int)(0.35f * freeHeight);
            // Action button
            int btnLeft = (width - buttonWidth) / 2;
            int btnTop  = longText.getBottom() + centreOffset + (int)(32 * dimens.density);
            actionButton.layout(btnLeft, btnTop, btnLeft + buttonWidth, btnTop + buttonHeight);

            // "Contact us" text
            int cuLeft = (width - textWidth) / 2;
            // The contact text goes 20 dp below the action button and is centred by its own
            // measured width.
            int cuTop  = (int)(actionButton.getBottom() + (20 * dimens.density));
            contactUsText.layout(cuLeft, cuTop,
                    cuLeft + textWidth, cuTop + contactUsText.getMeasuredHeight());
        }
        else if (layoutMode == 3)
        {
            // Promo mode layout
            int width  = right - left;

            layoutTopButtons(width);

            int claimedTop = dimens.topButtonGap + dimens.topButtonSize;
            int levelMessageTop = claimedTop + (int)(60 * dimens.density);
            int logoTop = levelMessageTop + levelMessage.getMeasuredHeight()
                    + promoText.getMeasuredHeight();
            int appTitleTop = logoTop + logoImage.getMeasuredHeight();
            int helperTop = appTitleTop + appTitleText.getMeasuredHeight();
            int contentBottom = helperTop + helperImage.getMeasuredHeight();
            int buttonWidth = actionButton.getMeasuredWidth();
            int buttonHeight = actionButton.getMeasuredHeight();
            int textWidth = contactUsText.getMeasuredWidth();
            int textHeight = contactUsText.getMeasuredHeight();
            float freeHeight = Math.max(0.0f, bottom - contentBottom - (20 * dimens.density)
                    - textHeight - buttonHeight);
            // The top offset here is half the spare height divided by 4. For example, 400 px spare
            // gives 200 / 4 = 50 px below the share button.
            int centreOffset = (int)((int)(0.5f * freeHeight) / 4.0f);
            // Level message below the share button
            int layoutLMTop = shareImage.getBottom() + centreOffset;
            int lmWidth  = levelMessage.getMeasuredWidth();
            int lmHeight = levelMessage.getMeasuredHeight();
            int lmLeft   = (width - lmWidth) / 2;
            levelMessage.layout(lmLeft, layoutLMTop,
                    lmLeft + lmWidth, layoutLMTop + lmHeight);

            // Promo text below level message
            int ptW = promoText.getMeasuredWidth();
            int ptH = promoText.getMeasuredHeight();
            int ptTop = levelMessage.getBottom() + (int)(24 * dimens.density);
            int ptLeft = (width - ptW) / 2;
            promoText.layout(ptLeft, ptTop,
                    ptLeft + ptW, ptTop + ptH);

            // Promo image below promo text
            int logoW = logoImage.getMeasuredWidth();
            // The logo was measured as a square, so its height is taken from its width.
            int logoH = logoW;
            int logoY = promoText.getBottom() + (int)(20 * dimens.density);
            int logoX = (width - logoW) / 2;
            logoImage.layout(logoX, logoY,
                    logoX + logoW, logoY + logoH);

            // App title
            int atW = appTitleText.getMeasuredWidth();
            int atH = appTitleText.getMeasuredHeight();
            int atY = logoImage.getBottom() + (int)(8 * dimens.density);
            int atX = (width - atW) / 2;
            appTitleText.layout(atX, atY,
                    atX + atW, atY + atH);
            // Helper image
            int htW = helperImage.getMeasuredWidth();
            int htH = helperImage.getMeasuredHeight();
            int htY = appTitleText.getBottom() + (int)(8 * dimens.density);
            int htX = (width - htW) / 2;
            helperImage.layout(htX, htY,
                    htX + htW, htY + htH);

            // The spare height is measured again below the badge. Half of it becomes the gap above
            // the action button, which splits that space evenly above and below the button.
            freeHeight = Math.max(0.0f, bottom - helperImage.getBottom()
                    - (20 * dimens.density) - textHeight - buttonHeight);
            centreOffset = (int)(0.5f * freeHeight);
            // Action button
            int btnLeft = (width - buttonWidth) / 2;
            int btnTop  = helperImage.getBottom() + centreOffset;
            actionButton.layout(btnLeft, btnTop, btnLeft + buttonWidth, btnTop + buttonHeight);

            // "Contact us" text
            int cuLeft = (width - textWidth) / 2;
            int cuTop  = (int)(actionButton.getBottom() + (20 * dimens.density));
            contactUsText.layout(cuLeft, cuTop,
                    cuLeft + textWidth, cuTop + contactUsText.getMeasuredHeight());
        }
        else if (hasRegenButton)
        {
            // End screen with a regenerate button
            int width  = right - left;

            layoutTopButtons(width);

            // Reserve space at the bottom for the two buttons and the contact text
            int buttonHeight = (int)(16 * dimens.density + (20 * dimens.density
                    + (actionButton.getMeasuredHeight()
                    + regenButton.getMeasuredHeight()
                    + contactUsText.getMeasuredHeight())));
            int claimedTop = shareImage.getBottom();

            // At least 35 % of the height is kept for the bottom area
            int availableHeight = (int)Math.max((bottom - top) * 0.35f,
                    (24 * dimens.density + buttonHeight));
            // Only 90 % of the image height counts, because the level message overlaps the bottom
            // 10 % of the image.
            int usedHeight = (int)(mainImage.getMeasuredHeight() * 0.9f + levelMessage.getMeasuredHeight());
            // Leftover height is halved for the space above the image. That space then shrinks by
            // the overlapped 10 % and is clamped at 0. For example, height 1920, toolbar bottom
            // 142, bottom area 672, image 702 and message 200 give (1920 − 142 − 672 − 831) / 2 =
            // 137, minus 70, so the image top is 209.
            int remainingHeight = Math.max(0, bottom - claimedTop - availableHeight - usedHeight);
            int spacingBefore = remainingHeight / 2;
            spacingBefore = Math.max(0, spacingBefore - (int)(mainImage.getMeasuredHeight() * 0.1f));
            int imgTop  = claimedTop + spacingBefore;
            int imgSize = mainImage.getMeasuredHeight();
            int imgLeft = (width - imgSize) / 2;
            mainImage.layout(imgLeft, imgTop,
                    imgLeft + imgSize, imgTop + imgSize);

            // Level message overlapping the bottom 10 % of the image
            int lmW = levelMessage.getMeasuredWidth();
            int lmH = levelMessage.getMeasuredHeight();
            int lmLeft = (width - lmW) / 2;
            // The level message top is set 10 % of the image height above the image bottom, which
            // makes the two views overlap.
            int lmTop  = (int)(mainImage.getBottom() - mainImage.getMeasuredHeight()*0.1f);
            levelMessage.layout(lmLeft, lmTop,
                    lmLeft + lmW, lmTop + lmH);

            // Regenerate button first, action button below it
            int btnW    = actionButton.getMeasuredWidth();
            int btnH    = actionButton.getMeasuredHeight();
            int btnLeft = (width - btnW) / 2;
            // The first button starts a third of the way into the bottom area's spare height,
            // measured from the top of that area.
            int btnTop = bottom - availableHeight + (int)((availableHeight - buttonHeight)*0.33f);
            regenButton.layout(btnLeft, btnTop,
                    btnLeft + btnW, btnTop + btnH);
            // The action button follows 16 dp below the regenerate button, matching the 16 dp
            // counted into the reserved height.
            int actionTop = (int)(regenButton.getBottom() + (16 * dimens.density));
            actionButton.layout(btnLeft, actionTop,
                    btnLeft + btnW, actionTop + btnH);

            // This must come after the action button is laid out, because it reads the button's
            // bottom.
            layoutContactUs(width);
        }
        else
        {
            // Normal mode layout
            int width  = right - left;

            layoutTopButtons(width);

            // Reserve space at the bottom for the button and the contact text
            int buttonHeight = (int)(20 * dimens.density
                    + (actionButton.getMeasuredHeight()
                    + contactUsText.getMeasuredHeight()));
            int claimedTop = shareImage.getBottom();

            // At least 35 % of the height is kept for the bottom area
            int availableHeight = (int)Math.max((bottom - top) * 0.35f,
                    (24 * dimens.density + buttonHeight));
            int usedHeight = (int)(mainImage.getMeasuredHeight() * 0.9f + levelMessage.getMeasuredHeight());
            int remainingHeight = Math.max(0, bottom - claimedTop - availableHeight - usedHeight);
            int spacingBefore = remainingHeight / 2;
            spacingBefore = Math.max(0, spacingBefore - (int)(mainImage.getMeasuredHeight() * 0.1f));
            int imgTop  = claimedTop + spacingBefore;
            // This is the same endImageSize that the image was measured with in onMeasure.
            int imgSize = dimens.endImageSize;
            int imgLeft = (width - imgSize) / 2;
            mainImage.layout(imgLeft, imgTop,
                    imgLeft + imgSize, imgTop + imgSize);

            // Level message overlapping the bottom 10 % of the image
            int lmW = levelMessage.getMeasuredWidth();
            int lmH = levelMessage.getMeasuredHeight();
            int lmLeft = (width - lmW) / 2;
            int lmTop  = (int)(mainImage.getBottom() - mainImage.getMeasuredHeight()*0.1f);
            levelMessage.layout(lmLeft, lmTop,
                    lmLeft + lmW, lmTop + lmH);

            // Action button
            int btnW    = actionButton.getMeasuredWidth();
            int btnH    = actionButton.getMeasuredHeight();
            int btnLeft = (width - btnW) / 2;
            // The same one-third placement as the regenerate branch puts the single action button
            // a third of the way into the bottom area's spare height.
            int btnTop = bottom - availableHeight + (int)((availableHeight - buttonHeight)*0.33f);
            actionButton.layout(btnLeft, btnTop,
                    btnLeft + btnW, btnTop + btnH);

            layoutContactUs(width);
        }
    }

    /**
     * Share sits at the top left and close at the top right. Both are inset by topButtonGap on
     * both axes.
     */
    public final void layoutTopButtons(int width)
    {
        int btnSize = dimens.topButtonSize;
        int btnGap  = dimens.topButtonGap;
        shareImage.layout(btnGap, btnGap, btnGap + btnSize, btnGap + btnSize);
        // The close button's right edge is topButtonGap in from the view's right edge.
        closeImage.layout(width - btnSize - btnGap, btnGap,
                width - btnGap, btnGap + btnSize);
    }

    /**
     * It centres the contact text horizontally and places it 20 dp below the action button's
     * bottom, so the action button must already be laid out.
     */
    public final void layoutContactUs(int width)
    {
        int cuW    = contactUsText.getMeasuredWidth();
        int cuLeft = (width - cuW) / 2;
        int cuTop  = (int)(actionButton.getBottom() + (20 * dimens.density));
        contactUsText.layout(cuLeft, cuTop,
                cuLeft + cuW, cuTop + contactUsText.getMeasuredHeight());
    }
}
