/*
 * Styles a location badge from saved preferences. A LinearLayout whose first child is a TextView
 * gets padding, rounded corners, a colour with preference-driven transparency and a text size
 * scaled from the longer screen side, and then shows the location text. Both views need
 * GradientDrawable backgrounds and the child needs LinearLayout params, or the casts throw.
 */
package com.selnovia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LocationViewStyler {
    public static void style(LinearLayout container, String locationText) {
        Context context = container.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int textSizeIndex = preferences.getInt("textSizeIndex", 2);
        int boxColor = preferences.getInt("boxColor", 0xff00cc66);
        int boxAlphaIndex = preferences.getInt("boxAlphaIndex", 0);
        boolean showCarrier = preferences.getBoolean("showYidong", false);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The longer side is used, so the sizes match in portrait and landscape.
        if (screenWidth <= screenHeight) {
            screenWidth = screenHeight;
        }
        float baseTextSize = (float)screenWidth * 0.033f;
        // For example, with a longer side of 1920 the base size is 63.36 px. Index 2 (the default)
        // keeps it, index 4 scales it by 1.2 to about 76 px, and each step is 10%.
        float textSize = ((float)(textSizeIndex - 2) * 0.1f + 1.0f) * baseTextSize;
        int verticalPadding = (int)(0.11f * textSize);
        int horizontalPadding = (int)(0.65f * textSize);
        // With a textSize of 63.36, this is 22*2 + 63.36 + 6*2 = 119.36. It is used both as the
        // text view's height and as the corner radius, which rounds the ends completely.
        float sectionSize = (int)(0.36f * textSize) * 2 + textSize + verticalPadding * 2;

        container.setPadding(verticalPadding, verticalPadding, verticalPadding, verticalPadding);
        ((GradientDrawable)container.getBackground()).setCornerRadius(sectionSize);

        TextView textView = (TextView)container.getChildAt(0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        GradientDrawable drawable = (GradientDrawable)textView.getBackground();
        drawable.setCornerRadius(sectionSize);
        // Alpha drops 10% per index: index 0 is 255 (opaque), index 3 gives (int)178.5 = 178, and
        // index 10 gives 0.
        int color = AppUtils.withAlpha(boxColor, (int)(255.0f * (1.0f - 0.1f * (float)boxAlphaIndex)));
        drawable.setColor(color);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)textView.getLayoutParams();
        params.height = (int)sectionSize;
        textView.setLayoutParams(params);

        String normalized = locationText;
        // Null, empty or marker-containing text is replaced by a fixed placeholder.
        if (normalized == null || normalized.length() == 0 || normalized.contains("\u672a\u77e5")) {
            normalized = "\u6682\u65e0\u5f52\u5c5e\u5730";
        }
        // Unless showYidong is set, the text stops at the first space; for example, "A.B CD"
        // becomes "A.B".
        if (!showCarrier) {
            int idx = normalized.indexOf(" ");
            if (idx > 0) {
                normalized = normalized.substring(0, idx);
            }
        }
        SpannableString spannable = new SpannableString(normalized);
        // When a space remains, exactly the last two characters are drawn at 65% size; for
        // example, in "A.B CD" only "CD" shrinks.
        if (normalized.contains(" ")) {
            spannable.setSpan(new RelativeSizeSpan(0.65f), normalized.length() - 2, normalized.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}
