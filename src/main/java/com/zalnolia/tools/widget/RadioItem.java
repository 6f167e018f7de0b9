/*
 * Element for one radio option whose view is a RadioButtonView. During applyLayout each RadioItem
 * adds itself to the pendingViews list, and items with equal "name" properties form a group.
 * attachToParent unchecks the group's items and checks this one. Reading "value" returns the value
 * of the group's checked item. updateLayout loads the two state icons while either is missing and
 * applies display styles when set.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.ArrayList;

public class RadioItem extends HtmlElement {
    private String groupName;
    private Activity activity;
    int textGap = 10;
    Bitmap checkedIcon;
    Bitmap uncheckedIcon;

    /**
     * The icons are square with heightPx sides, using the height at the first successful load.
     * They are not rescaled later, because updateLayout reloads only while one is null. A failure
     * is logged and leaves an icon null, so the next updateLayout tries again.
     */
    private final void loadIcons(Activity activity) {
        try {
            int rChecked = CommonUtil2.getResourceId((Context) activity, "radio_checked", "drawable");
            this.checkedIcon = CommonUtil2.loadRawBitmap(rChecked, this.activity);
            if (this.checkedIcon != null) {
                this.checkedIcon = Bitmap.createScaledBitmap(this.checkedIcon, this.heightPx, this.heightPx, true);
            }
            int rUnchecked = CommonUtil2.getResourceId((Context) activity, "radio_unchecked", "drawable");
            this.uncheckedIcon = CommonUtil2.loadRawBitmap(rUnchecked, this.activity);
            if (this.uncheckedIcon != null)
                this.uncheckedIcon = Bitmap.createScaledBitmap(
                        this.uncheckedIcon, this.heightPx, this.heightPx, true);
        } catch (Exception e) {
            CommonUtil2.logException(e);
        }
    }

    /**
     * The loop includes this item, which is unchecked with the rest and then checked below. Items
     * without a name are never cleared, and if this item has no name, none are cleared. Each
     * changed item is invalidated.
     */
    final void attachToParent() {
        int n = pendingViews.size();
        String grp = getPropertyByName("name");
        for (int i = 0; i < n; i++) {
            RadioItem ri = (RadioItem) pendingViews.get(i);
            String prop = ri.getPropertyByName("name");
            if ((prop != null) && (prop.equals(grp))) {
                ri.setChecked2(false);
                ri.setPropertyByName("checked", "");
                ri.invalidateOnUi();
            }
        }
        setChecked2(true);
        setPropertyByName("checked", "checked");
        invalidateOnUi();
    }

    private void setChecked2(boolean checked) {
        ((RadioButtonView) view).setChecked(checked);
    }

    @Override
    public String getText2() {
        return ((RadioButtonView) view).getText().toString();
    }

    /**
     * Returns groupName; RadioButtonView.onDraw uses a non-null result to choose the text-only
     * rendering.
     */
    public String computeHeight() {
        return groupName;
    }

    @Override
    public void applyLayout(Activity activity, String content) {
        // The view is created and the activity is stored here, and loadIcons later uses that
        // activity, so applyLayout must come before updateLayout.
        super.applyLayout(activity, content);
        view = new RadioButtonView(this, activity, content);
        this.activity = activity;
        if (pendingViews == null) {
            pendingViews = new ArrayList();
        }
        pendingViews.add(this);
    }

    public boolean isChecked() {
        return (((RadioButtonView) view).isChecked());
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        if ((this.checkedIcon == null) || (this.uncheckedIcon == null)) {
            loadIcons(this.activity);
        }
        if (this.styles != null) {
            applyDisplayStyles();
        }
    }

    @Override
    public String getPropertyByName(String name) {
        String value;
        // For "value", the result is the value of the first checked item sharing this item's name.
        // It is read straight from that item's properties map, so the lookup doesn't recurse. The
        // inner call with "name" takes the else branch. The result is "" when no item is checked,
        // the value is missing, or this item has no name.
        if ((pendingViews != null) && (name != null) && (name.equals("value"))) {
            String grp = getPropertyByName("name");
            int n = pendingViews.size();
            RadioItem ri = null;
            for (int i = 0; i < n; i++) {
                ri = (RadioItem) pendingViews.get(i);
                String prop = ri.getPropertyByName("name");
                boolean checked = ri.isChecked();
                if ((prop != null) && (prop.equals(grp)) && (checked)) {
                    break;
                }
                ri = null;
            }
            if (ri != null) {
                value = (String) ri.properties.get(name);
                if (value == null) {
                    value = "";
                }
            } else {
                value = "";
            }
        } else {
            value = super.getPropertyByName(name);
        }
        return value;
    }
}
