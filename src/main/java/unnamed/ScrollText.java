/*
 * Lays out a block of text to the screen width, shows a fixed number of lines in a clipped window,
 * and scrolls the text one line at a time with up and down arrow sprites. setText or
 * setTextResource must run before paint: they build or clear the TextLayout, wrap the text at
 * textWidth, and derive the scroll limits and a scroll-bar step from the line count. scroll moves
 * scrollOffset and pixelScroll in step and switches the arrows at the ends. The class reads the
 * game's static screen size, sprites and text table, so it must be built after those are loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollText
{

    // === Fields ===

    /** Margin on each side */
    public int margin;
    /** Usable text width */
    public int textWidth;
    /** Number of visible lines */
    private int visibleLines = 10;
    /** Layout engine */
    private TextLayout text;
    /** Line height in pixels */
    public int lineHeight = 0;
    /** Scroll offset in pixels */
    public int scrollOffset = 0;
    /** Reference to root game */
    private RealSteelGame game;
    /** Flag: show up arrow */
    private boolean showUpArrow;
    /** Flag: show down arrow */
    private boolean showDownArrow;
    /** Flag: content is scrollable */
    private boolean scrollable = false;
    /** Total overflow lines */
    public int overflowLines = 0;
    /** Pixels per scroll line */
    public int scrollStep = 0;
    /** Current scroll position in pixels */
    public int pixelScroll = 0;
    /** Total scroll range */
    public int scrollRange = 0;

    // === Constructor ===

    public ScrollText(RealSteelGame game)
    {
        this.game = game;
        // Margin by width: 240 px and up gives 20, 176 to 239 gives 10, narrower gives 4. Example:
        // width 240 leaves a textWidth of 200.
        if (  RealSteelGame.screenWidth >= 0xF0  ) {
            margin = 20;
        }
        else if (    RealSteelGame.screenWidth >= 0xB0
                        && RealSteelGame.screenWidth < 0xF0  ) {
            margin = 10;
        }
        else {
            margin = 4;
        }
        textWidth = RealSteelGame.screenWidth  - ( 2 * margin );
        reset();
    }

    // === Reset ===

    public final void reset()
    {
        scrollOffset = 0;
        scrollable = false;
    }

    // === Render ===

    public final void paint( Graphics g, int top )
    {
        // The window is centred. The text is drawn at y + scrollOffset, and scrollOffset is 0 or
        // negative, so scrolling moves lines up behind the clip.
        int x = ( RealSteelGame.screenWidth  - textWidth ) >> 1;
        int y = top;

        // Set text sprites
        game.textRenderer.setFont( RealSteelGame.sprites3 );

        // Draw text
        g.setClip( x , y , textWidth , lineHeight * visibleLines );
        text.draw( g , ( RealSteelGame.screenWidth >> 1 ) - ( textWidth >> 1 ) , y + scrollOffset , Graphics.LEFT );

        // Draw scroll arrows
        if ( showUpArrow ) {
            // The clip is widened to the full screen before each arrow is drawn. If neither arrow
            // shows, the text-window clip is still set when paint returns.
            g.setClip( 0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight );
            // The pressed variant is drawn while its key is held: sprite 1 for key 1, sprite 3 for
            // key 6. Both arrows are placed from the width w of cornerSprites[2]: the up arrow at
            // centerX - 1.5w, the down arrow at centerX + 0.5w.
            if (  Controller.isPressed( 1 )  ) {
                RealSteelGame.cornerSprites[1].draw(
                        g ,
                        RealSteelGame.centerX - ( RealSteelGame.cornerSprites[2].width + ( RealSteelGame.cornerSprites[2].width >> 1 ) ) ,
                        RealSteelGame.screenHeight - ( RealSteelGame.frameSprites[0].height + ( RealSteelGame.cornerSprites[0].height << 1 ) ) ,
                        0
                );
            }
            else {
                RealSteelGame.cornerSprites[0].draw(
                        g ,
                        RealSteelGame.centerX - ( RealSteelGame.cornerSprites[2].width + ( RealSteelGame.cornerSprites[2].width >> 1 ) ) ,
                        RealSteelGame.screenHeight - ( RealSteelGame.frameSprites[0].height + ( RealSteelGame.cornerSprites[0].height << 1 ) ) ,
                        0
                );
            }
        }

        if ( showDownArrow ) {
            g.setClip( 0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight );
            if (  Controller.isPressed( 6 )  ) {
                RealSteelGame.cornerSprites[3].draw(
                        g ,
                        RealSteelGame.centerX + ( RealSteelGame.cornerSprites[2].width >> 1 ) ,
                        RealSteelGame.screenHeight - ( RealSteelGame.frameSprites[0].height + ( RealSteelGame.cornerSprites[2].height << 1 ) ) ,
                        0
                );
            }
            else {
                RealSteelGame.cornerSprites[2].draw(
                        g ,
                        RealSteelGame.centerX + ( RealSteelGame.cornerSprites[2].width >> 1 ) ,
                        RealSteelGame.screenHeight - ( RealSteelGame.frameSprites[0].height + ( RealSteelGame.cornerSprites[2].height << 1 ) ) ,
                        0
                );
            }
        }
    }

    // === Load text ===

    public final void setTextResource( int textId , int maxLines )
    {
        StringBuffer buf;

        // From here on visibleLines holds maxLines, the count of visible lines. lineHeight is set
        // just below to the renderer's pixel line height. The clip in paint is therefore lineHeight
        // * visibleLines pixels tall.
        visibleLines = maxLines;

        // The layout is created on first use and cleared and reused afterwards; reset also zeroes
        // scrollOffset and clears scrollable.
        if ( text == null ) {
            text = new TextLayout(game);
        }
        else {
            reset();
            text.clear();
        }

        game.textRenderer.setFont( RealSteelGame.sprites3 );
        lineHeight = game.textRenderer.lineHeight();

        // <br> markers become newlines before the text is wrapped to textWidth.
        StringUtil.replaceAll(
                buf = new StringBuffer(
                        RealSteelGame.textTable.get( textId )
                ),
                "<br>",
                "\n"
        );

        text.setText(
                game.textRenderer,
                buf.toString(),
                textWidth
        );

        // For a positive lineHeight, the text is scrollable exactly when it has more lines than
        // visibleLines. It then starts at the top with only the down arrow showing.
        if ( lineHeight * (  text.getLineCount()  ) > lineHeight * visibleLines ) {
            scrollable = true;
            showUpArrow = false;
            showDownArrow = true;
        }
        else {
            scrollable = false;
            showUpArrow = false;
            showDownArrow = false;
        }

        scrollOffset = 0;
        overflowLines = 0;
        scrollStep = 0;
        pixelScroll = 0;
        scrollRange = 0;
        // scrollRange is the window height minus the height of bar sprite 2, and scrollStep
        // spreads that range over the overflow lines. Example: lineHeight 12, 10 visible lines and
        // a 20-pixel bar give a range of 100; 15 lines give an overflow of 5 and a step of 20.
        // With no overflow the step stays 0.
        overflowLines = text.getLineCount() - visibleLines;
        scrollRange = lineHeight * visibleLines - RealSteelGame.barSprites[2].height;
        if ( overflowLines > 0 ) {
            scrollStep = scrollRange / overflowLines;
        }
    }

    // === Set text ===

    public final void setText( String text, int maxLines )
    {
        StringBuffer buf;

        // Same steps as setTextResource, but taking the string directly instead of from the text
        // table.
        visibleLines = maxLines;

        if ( this.text == null ) {
            this.text = new TextLayout(game);
        }
        else {
            reset();
            this.text.clear();
        }

        game.textRenderer.setFont( RealSteelGame.sprites3 );
        lineHeight = game.textRenderer.lineHeight();

        StringUtil.replaceAll(
                buf = new StringBuffer( text ),
                "<br>",
                "\n"
        );

        this.text.setText(
                game.textRenderer,
                buf.toString(),
                this.textWidth
        );

        if ( lineHeight * ( this.text.getLineCount() ) > lineHeight * visibleLines ) {
            scrollable = true;
            showUpArrow = false;
            showDownArrow = true;
        }
        else {
            scrollable = false;
            showUpArrow = false;
            showDownArrow = false;
        }

        scrollOffset = 0;
        overflowLines = 0;
        scrollStep = 0;
        pixelScroll = 0;
        scrollRange = 0;
        overflowLines = this.text.getLineCount() - visibleLines;
        scrollRange = lineHeight * visibleLines - RealSteelGame.barSprites[2].height;
        if ( overflowLines > 0 ) {
            scrollStep = scrollRange / overflowLines;
        }
    }

    // === Scroll ===

    public final void scroll( boolean up )
    {
        // Does nothing unless the last setText or setTextResource found overflow.
        if ( !scrollable ) return;

        if ( up ) {
            scrollOffset += lineHeight;
            // pixelScroll moves only if the arrow for that direction was showing before the step,
            // so it stops changing once an end is reached.
            if ( showUpArrow ) pixelScroll -= scrollStep;
            if ( scrollOffset >= 0 ) {
                scrollOffset = 0;
                showDownArrow = true;
                showUpArrow = false;
            }
            else {
                showUpArrow = true;
                showDownArrow = true;
            }
        }
        else {
            scrollOffset -= lineHeight;
            if ( showDownArrow ) pixelScroll += scrollStep;
            // The lower limit is -(lineHeight * overflow). With 15 lines, 10 visible and
            // lineHeight 12 it is -60. Five down steps reach it with pixelScroll at 100, equal to
            // scrollRange, and a sixth step is clamped back with pixelScroll unchanged.
            if ( scrollOffset <= -( lineHeight * (  text.getLineCount() - visibleLines  ) ) ) {
                showDownArrow = false;
                showUpArrow = true;
                scrollOffset = -( lineHeight * (  text.getLineCount() - visibleLines  ) );
            }
            else {
                showUpArrow = true;
                showDownArrow = true;
            }
        }
    }
}
