/*
 * Stand-in for MaterialShowcaseView's ShowcaseConfig (uk.co.deanwild.materialshowcaseview), which
 * no registry serves: the settings the app's tutorials set for every item of a sequence.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    long delay;
    int maskColor = 0xDD000000;

    /** Milliseconds before each item is shown. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    /** The colour that dims the window behind an item's text. */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }
}
