/*
 * Configures the two buttons of a user action dialog, each with its text, text colour and
 * background resource. Each button's fields are filled through its own setters, and the getters
 * choose the button by number.
 */
package com.match.library.entity;

import java.io.Serializable;

/**
 * 用户操作按钮: the texts, text colours and backgrounds of UserRelatedDialog's two buttons.
 */
public class UserRelatedInfo implements Serializable {
    /**
     * The ints default to 0 and the texts to null until their setters run, so a button never
     * configured reads as colour 0, background 0 and no text.
     */
    private int butTxtColor1;
    private String butTxt1;
    private int butBgResId1;
    private int butTxtColor2;
    private String butTxt2;
    private int butBgResId2;

    public void setButTxtColor1(int butTxtColor1) {
        this.butTxtColor1 = butTxtColor1;
    }

    public void setButTxt1(String butTxt1) {
        this.butTxt1 = butTxt1;
    }

    public void setButBgResId1(int butBgResId1) {
        this.butBgResId1 = butBgResId1;
    }

    public void setButTxtColor2(int butTxtColor2) {
        this.butTxtColor2 = butTxtColor2;
    }

    public void setButTxt2(String butTxt2) {
        this.butTxt2 = butTxt2;
    }

    public void setButBgResId2(int butBgResId2) {
        this.butBgResId2 = butBgResId2;
    }

    /**
     * Only 1 selects the first button; any other number, whether 0, 2 or anything else, selects
     * the second. The two getters below follow the same rule.
     */
    public String getButTxt(int button) {
        return button == 1 ? butTxt1 : butTxt2;
    }

    public int getButTxtColor(int button) {
        return button == 1 ? butTxtColor1 : butTxtColor2;
    }

    public int getButBgResId(int button) {
        return button == 1 ? butBgResId1 : butBgResId2;
    }
}
