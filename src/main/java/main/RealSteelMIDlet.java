/*
 * MIDlet entry point: the first startApp builds the game canvas, copies descriptor properties into
 * static fields, and then shows the canvas. Later startApp calls only resume it. Other code
 * reaches the MIDlet and those flags through the static instance. Pause forwards to the canvas's
 * hideNotify, and destroy forwards to changeState.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameBase;
import unnamed.GameConfig;
import unnamed.RealSteelGame;

public class RealSteelMIDlet extends MIDlet {
    private GameBase canvas = null;

    /**
     * Set in the constructor, so it is non-null before startApp runs. getInstance returns it.
     */
    public static RealSteelMIDlet instance = null;

    public static boolean bigPondWordHunt = false;

    public static boolean logoEnabled = false;

    public static boolean upsellEnabled = false;

    public static String upsellUrl;

    public static String upsellFlag = "";

    public static String moreGamesText;

    public static String logoProperty;

    public static String midletName;

    public RealSteelMIDlet() {
        this.instance = this;
    }

    public void startApp() {
        // The canvas is null only on the first start; a start after pauseApp takes the showNotify
        // branch instead.
        if (this.canvas == null) {
            // The canvas is built before any property is read, so its constructor still sees the
            // static flags at their defaults.
            this.canvas = new RealSteelGame(this);

            this.midletName = getAppProperty("MIDlet-Name");
            String bigPondWordHuntFlag = getAppProperty("BIGPONDWORDHUNT");
            this.moreGamesText = getAppProperty("moreGamesStr");
            try {
                // The vendor-prefixed key is tried first and the unprefixed key second. A thrown
                // exception is swallowed and leaves the field null, which triggers the fallback.
                this.logoProperty = getAppProperty("Glu-Logo-Enabled");
            } catch (Exception e) {}
            if (this.logoProperty == null) {
                try {
                    this.logoProperty = getAppProperty("Logo-Enabled");
                } catch (Exception e) {}
            }
            if (this.logoProperty == null) {
                // Replacing null with an empty string keeps the equals call below from throwing.
                this.logoProperty = "";
            }

            if ("1".equals(bigPondWordHuntFlag))
                this.bigPondWordHunt = true;
            else {
                this.bigPondWordHunt = false;
            }
            // The match is case-sensitive, and nothing here ever sets logoEnabled back to false.
            if (this.logoProperty.equals("true")) {
                this.logoEnabled = true;
            }

            try
            {
                this.upsellFlag = getAppProperty("Glu-Upsell-Enabled");
            } catch (Exception e) {
            }
            if (this.upsellFlag == null)
            {
                try {
                    this.upsellFlag = getAppProperty("Upsell-Enabled");
                } catch (Exception e) {
                }
            }

            // A missing or empty flag becomes "Invalid". This keeps the later equals calls
            // non-null and guarantees it cannot match "true".
            if ((this.upsellFlag == null) || (this.upsellFlag.equals(""))) {
                this.upsellEnabled = false;
                this.upsellFlag = "Invalid";
            }

            try
            {
                this.upsellUrl = getAppProperty("Glu-Upsell-URL");
            }
            catch (Exception e) {
            }

            if (this.upsellUrl == null) {
                try {
                    this.upsellUrl = getAppProperty("Upsell-URL");
                }
                catch (Exception e) {
                }
            }

            // Upsell is on only when the URL is non-empty and the flag is exactly "true" or
            // "TRUE". For example, "True" leaves it off.
            if ((this.upsellUrl == null) || (this.upsellUrl.equals(""))) {
                this.upsellEnabled = false;
            }
            else if ((this.upsellFlag.equals("true")) || (this.upsellFlag.equals("TRUE")))
            {
                this.upsellEnabled = true;
            }
            else {
                this.upsellEnabled = false;
            }

            Display.getDisplay(this).setCurrent(this.canvas);
        }
        else
        {
            this.canvas.showNotify();
        }
    }

    public void destroyApp(boolean unconditional)
    {
        // Menu assets are released only when the text renderer still holds a render target. State
        // 3 is then passed to the canvas.
        if ((RealSteelGame.instance != null) && (RealSteelGame.instance.textRenderer.font != null))
            RealSteelGame.instance.releaseMenuAssets();
        this.canvas.changeState(3);
    }

    public void pauseApp() {
        this.canvas.hideNotify();
    }

    public static RealSteelMIDlet getInstance() {
        return instance;
    }
}
