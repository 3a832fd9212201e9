/*
 * Builds, draws and drives the puzzle game's front-end menus: the main menu, mode and difficulty
 * choice, the ten-level page list, the five-row puzzle list, the stats tabs, picture pages, text
 * screens, sound options and the download and upsell prompts. The static currentMenu number
 * selects the screen. showMenu, activateItem and handleBack rebuild menuController rows,
 * visibleSlots and touch hit areas for that number. onKey turns key and touch codes into
 * scrolling, tab or page changes, activateItem or handleBack. paint draws through menuController
 * and polls the static downloader while menu 13 waits. The paint helpers read the fields those
 * navigation methods leave behind: pageStarts, scrollOffset, rowOffset, selectedLevel, cursorIndex
 * and tabIndex.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.RealSteelMIDlet;

/**
 * Each menu is a small integer. The same number indexes menuController.items and is passed to
 * showMenu. Menus 3, 4, 5 and 19 have no case in showMenu, so activateItem and handleBack set
 * their rows, visibleSlots and hit areas directly. They follow the same order as showMenu:
 * visibleSlots, then prepareScreen, then the hit areas.
 */
public final class PuzzleMenuScreen extends GameCanvas {
    /**
     * Zero-based picture page shown on menu 24. showMenu resets it to 0, and onKey wraps it within
     * 0 to cardCount - 1.
     */
    public int currentPage = 0;
    /**
     * Image for currentPage. showMenu case 24 and onKey load it, paintPage draws it centred, and
     * handleBack sets it to null when leaving menu 24.
     */
    public Image pageImage;
    public GameConfig gameConfig;
    /**
     * Number of the menu on screen, shared by every method here. paint can move it from 13 to 14,
     * 15 or 17 when a download ends, without calling showMenu.
     */
    public static int currentMenu;
    /**
     * Menu that was current before the last showMenu call. showMenu case 6 pauses music only when
     * this is 0.
     */
    public int previousMenu;
    /**
     * Game instance taken from RealSteelGame.instance. It supplies text rendering, sprites, sound,
     * unlock checks and the per-difficulty flag arrays.
     */
    public RealSteelGame renderer;
    public static boolean playMenuSound = true;
    /**
     * First level number of each ten-level page on menu 3, as 1, 11, 21 and so on. activateItem
     * and loadPuzzleList replace it with a fresh array sized by the page count, built by the same
     * formula.
     */
    public int[] pageStarts;
    /**
     * Index into pageStarts of the top visible row on menu 3. It runs from 0 to pageStarts.length
     * - visibleCount, and paintRows reads pageStarts[scrollOffset + i] for row i.
     */
    public int scrollOffset;
    /**
     * Scroll of the five-row puzzle list on menu 4 within its ten-level page, from 0 to 5. Row i
     * shows level selectedLevel + i + rowOffset.
     */
    public int rowOffset;
    /**
     * On menus 3 and 4, the first level number of the open page. activateItem case 4 replaces it
     * with the chosen level number. Back navigation restores the page start from savedCategories.
     */
    public int selectedLevel;
    public int reservedLevel;
    /**
     * Difficulty code copied from the renderer's elementary, intermediate or expert code. It
     * indexes puzzleData.counts when page counts are computed, and it picks which flag array
     * grows.
     */
    public static int difficulty = 0;
    /**
     * Row count of the current list menu, usually countNonNull of the textTable section. On menu 3
     * it is capped at pageStarts.length. layoutRows sizes rowY from it, and paintPuzzleList forces
     * it to 5.
     */
    public int visibleCount;
    /**
     * textTable section that supplies row labels for the current menu. It also indexes
     * savedCategories and savedPositions, and the code mostly keeps it equal to currentMenu.
     */
    public int puzzleSetIndex;
    /**
     * Row the cursor should sit on in the puzzle list. Opening a page sets it from the number of
     * consecutive unlocked puzzles, and onKey combines it with selectedLevel and rowOffset to find
     * the puzzle under the cursor.
     */
    public int cursorIndex;
    /**
     * Label sections parsed by loadTextTable, one array per section. Unused rows are null, and
     * paintPuzzleList reads rows 0 to 4 of section puzzleSetIndex.
     */
    public String[][] textTable;
    /**
     * Save slots indexed by puzzleSetIndex, 26 of each kind. They are written before moving deeper
     * and read by handleBack to restore state. Slots written in activateItem case 2 hold a
     * difficulty code and a cursor. Those written in cases 3 and 4 hold a level number and a
     * cursor or page index.
     */
    public int[] savedCategories;
    public int[] savedPositions;
    /**
     * Set when row 59 on menu 11 is chosen. While it is set, a difficulty choice on menu 2 leads
     * to the download prompt 22 instead of the level pages, and back from menu 4 never takes the
     * single-page shortcut. activateItem case 14 and row 37 on menu 1 clear it.
     */
    public static boolean downloadMode;
    /**
     * Stats tab shown on menu 10, from 0 to 2, wrapping in onKey. It picks the tab title (text 40,
     * 41 or 42) and the entry read from each of the four stat arrays.
     */
    public int tabIndex;
    /**
     * Sum of puzzleData.scores over the three tabs. It is computed each time the stats menu opens
     * from menu 0.
     */
    public int totalScore;
    /**
     * Thread started by activateItem case 22 to run downloader.
     */
    public Thread downloadThread;
    /**
     * Downloader shared with paint, which reads its busy, succeeded and failureMessage fields
     * while menu 13 is current. The constructor replaces it with a new one.
     */
    public static PuzzleDownloader downloader;
    /**
     * Text id of the upsell row on menu 0, one of 66, 67 or 68. The constructor picks it from
     * moreGamesText. activateItem case 0 treats all three ids as the upsell entry.
     */
    public static int moreGamesButtonId;
    /**
     * Holds the per-menu items, slots, cells and viewport. showMenu fills it, paint draws through
     * it, and onKey reads its slideOffset and cheatMessageTimer.
     */
    public MenuList menuController;
    /**
     * Top y of each row on menus 3 and 4. layoutRows fills it for the hit areas, and paintRows
     * draws rows and text from it.
     */
    public int[] rowY;
    /**
     * Top y of the row block and its height, from layoutRows. paintRows places its scroll arrows
     * above rowsTop and below rowsTop + rowsHeight.
     */
    public int rowsTop;
    public int rowsHeight;
    /**
     * One value per stats tab. paintStats reads entry tabIndex of each array.
     */
    public int[] statSolved, statScores, statBestTimes, statAverages;
    /**
     * Two five-key sequences watched on menu 7, each with a window of the last five keys. They use
     * codes 2 and 5, which onKey treats as left and right.
     */
    public int[] expectedPattern, inputHistory, secondaryPattern, secondaryHistory;

    /**
     * Sets the default ten-page layout, loads the row labels, creates the menu controller and
     * downloader, and picks the upsell label. It reads RealSteelGame.instance, so the game
     * instance must exist before this screen is built.
     */
    public PuzzleMenuScreen() {
        this.pageStarts = new int[] { 1, 11, 21, 31, 41, 51, 61, 71, 81, 91 };
        this.scrollOffset = 0;
        this.rowOffset = 0;
        this.selectedLevel = 1;
        // 26 slots cover every puzzleSetIndex value used in this class, the largest being 22.
        this.savedCategories = new int[26];
        this.savedPositions = new int[26];
        this.tabIndex = 0;
        this.gameConfig = (GameConfig) GameCanvas.getConfig();
        behavior.delayMillis = 70L;
        behavior.drawOnExpire = true;
        this.renderer = RealSteelGame.instance;
        // defaultPage is the selection that setActive restores on the current menu.
        GameConfig.defaultPage = 0;
        this.menuController = new MenuList(this.gameConfig);
        // Resource 10240 holds the row label sections. If reading it fails, textTable becomes
        // null.
        this.textTable = loadTextTable(10240);
        // A new downloader replaces any earlier static one, and download mode starts off.
        downloader = new PuzzleDownloader(this.renderer);
        downloadMode = false;
        // visibleSlots keeps this starting value until a menu sets its own slot count.
        GameState.visibleSlots = GameConfig.textOffset;
        // The label id is chosen only when upsell is enabled. Otherwise moreGamesButtonId keeps
        // its static default of 0, and menu 0 is built without that row. Two spellings of each of
        // two labels map to 67 and 68. Any other text uses 66.
        if (RealSteelMIDlet.upsellEnabled) {
            if (RealSteelMIDlet.moreGamesText.equals("MORE GLU GAMES")
                    || RealSteelMIDlet.moreGamesText.equals("More Glu Games")) {
                moreGamesButtonId = 67;
            } else if (RealSteelMIDlet.moreGamesText.equals("MORE GAMES") || RealSteelMIDlet.moreGamesText.equals("More Games")) {
                moreGamesButtonId = 68;
            } else {
                moreGamesButtonId = 66;
            }
        }
        // Each stat starts at 8 on all three tabs. Opening stats from menu 0 points the first
        // three arrays at puzzleData's arrays and fills statAverages in place.
        statSolved = new int[] { 8, 8, 8 };
        statScores = new int[] { 8, 8, 8 };
        statBestTimes = new int[] { 8, 8, 8 };
        statAverages = new int[] { 8, 8, 8 };
        expectedPattern = new int[] { 2, 2, 5, 5, 2 };
        // Each history starts zeroed. Neither pattern contains 0, so a match needs five real keys
        // first.
        this.inputHistory = new int[expectedPattern.length];
        secondaryPattern = new int[] { 5, 5, 2, 2, 5 };
        this.secondaryHistory = new int[secondaryPattern.length];
    }

    // Reads a '~'-terminated text resource; '%' starts a new section, each line is an entry.
    private static String[][] loadTextTable(final int resourceId) {
        // The resource is read twice: once to size the table and once to fill it. Both loops stop
        // only when they read '~', so the resource must contain that terminator.
        try {
            DataInputStream stream = ImageLoader.openStream(resourceId);
            StringBuffer buffer = new StringBuffer();
            char c;
            int maxLines = 0;
            int lines = 0;
            // Text before the first '%' forms section 0, so one section is counted before any
            // marker is seen.
            int sections = 1;
            while ((c = (char) stream.read()) != '~') {
                switch (c) {
                    case '%':
                        ++sections;
                        lines = 0;
                        // In both passes, the character right after each '%' is read and ignored.
                        stream.read();
                        break;
                    case '\n':
                        // maxLines tracks the most newlines in any section, but a new maximum
                        // reached after the first section is lowered by one. Example: section 0
                        // has 3 newlines and section 1 has 5. At the fourth newline maxLines
                        // becomes 4, then 3. At the fifth it becomes 5, then 4, which is the final
                        // value.
                        ++lines;
                        if (lines > maxLines) {
                            maxLines = lines;
                            if (sections > 1) {
                                --maxLines;
                                break;
                            }
                        }
                        break;
                }
            }
            // Rows that are never assigned stay null, and countNonNull counts only the filled
            // ones.
            String[][] table = new String[sections][maxLines];
            stream.close();
            stream = ImageLoader.openStream(resourceId);
            int section = 0;
            int line = 0;
            while ((c = (char) stream.read()) != '~') {
                switch (c) {
                    case '%':
                        ++section;
                        line = 0;
                        stream.read();
                        break;
                    case '\n':
                        // A newline stores the trimmed buffer in the next row and clears it. An
                        // empty buffer, as after a blank line, stores nothing and leaves the row
                        // index unchanged. Text still buffered when '~' arrives is never stored.
                        if (buffer.length() > 0) {
                            table[section][line] = buffer.toString().trim();
                            ++line;
                            buffer.delete(0, buffer.length());
                            break;
                        } else {
                            break;
                        }
                    default:
                        // Every other character, including a carriage return, is buffered. trim
                        // removes surrounding whitespace when the line is stored.
                        buffer.append(c);
                        break;
                }
            }
            stream.close();
            return table;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Counts the filled label rows in one textTable section. Callers use the count as a menu's
     * visible row count. A section with labels in rows 0 to 4 and nulls after them gives 5. It
     * requires textTable to be non-null.
     */
    public final int countNonNull(final int row) {
        int count = 0;
        for (int i = 0; i < this.textTable[row].length; ++i) {
            if (this.textTable[row][i] != null) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Rebuilds menu `menu` in two parts. First the common list settings. Then a per-menu case
     * fills menuController rows and targets, sets visibleSlots, calls prepareScreen and registers
     * touch areas. activate resets the menu's item state. The value -1 means first entry and
     * forces menu 0 with activation.
     */
    private void showMenu(int menu, boolean activate) {
        System.out
                .println(new StringBuffer("curr_menu=").append(menu).append(" showGetMoreGames=").append(RealSteelMIDlet.upsellEnabled).toString());
        // Unless hideBar is set, rowSpread and transitionDuration return to 25 on every menu
        // change. onKey on menu 20 waits for rowSpread to reach 0 before handling keys.
        if (!GameConfig.hideBar) {
            GameConfig.rowSpread = 25;
            GameConfig.transitionDuration = 25;
        }
        if (menu == -1) {
            this.previousMenu = 0;
            menu = 0;
            currentMenu = 0;
            activate = true;
        }
        // previousMenu records the menu being left. For -1 it ends as 0, because currentMenu was
        // set to 0 just above.
        this.previousMenu = currentMenu;
        currentMenu = menu;
        // Defaults for every menu: ten visible rows, mode 0 and six laid-out cells. Each list case
        // lays out again with its own row count.
        this.menuController.setVisibleCount(10);
        this.menuController.setMode(0);
        if (activate) {
            this.menuController.items[menu].reset();
        }
        this.menuController.layout(6);
        switch (menu) {
            case 0:
                // With upsell enabled the main menu has six rows; without it, five. targets runs
                // parallel to ids. A -1 row is handled by its value in activateItem. Any other row
                // moves to that menu through the final lookup in activateItem. In the full game
                // the first row opens difficulty menu 2, otherwise mode menu 1.
                if (RealSteelMIDlet.upsellEnabled) {
                    GameConfig.returnToMenu = true;
                    GameConfig.hideBar = false;
                    GameConfig.rowSpread = GameConfig.transitionDuration;
                    final int[] ids = { 8, moreGamesButtonId, 99, 56, 12, 79 };
                    if (RealSteelGame.isFullGame) {
                        final int[] targets = { 2, -1, 20, 7, 8, -1 };
                        final int length = ids.length;
                        this.menuController.layout(length);
                        this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, -1, -1, 93);
                        this.menuController.setRowValues(menu, ids, length);
                        // One slot for each row plus one for the back button.
                        GameState.visibleSlots = length + 1;
                        // prepareScreen runs after visibleSlots has its new size and before any
                        // hit area is set. Every case keeps this order.
                        GameCanvas.prepareScreen();
                        for (int i = 0; i < length; ++i) {
                            // Each row gets a full-width touch area at its cell's y, inset by
                            // marginX on both sides. It sends code 27, which onKey passes to
                            // activateItem with the row index.
                            setHitArea(i, GameConfig.marginX, this.menuController.cells[i].y,
                                    RealSteelGame.screenWidth - (GameConfig.marginX << 1), GameConfig.rowHeight, 27);
                        }
                        // itemCount records the row count before the back button is added. That
                        // button sends code 29, which onKey routes to handleBack.
                        GameCanvas.itemCount = length;
                        addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                                RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight,
                                29);
                    } else {
                        final int[] targets = { 1, -1, 20, 7, 8, -1 };
                        final int length = ids.length;
                        this.menuController.layout(length);
                        this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, -1, -1, 93);
                        this.menuController.setRowValues(menu, ids, length);
                        GameState.visibleSlots = length + 1;
                        GameCanvas.prepareScreen();
                        for (int i = 0; i < length; ++i) {
                            setHitArea(i, GameConfig.marginX, this.menuController.cells[i].y,
                                    RealSteelGame.screenWidth - (GameConfig.marginX << 1), GameConfig.rowHeight, 27);
                        }
                        GameCanvas.itemCount = length;
                        addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                                RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight,
                                29);
                    }
                } else {
                    GameConfig.returnToMenu = true;
                    GameConfig.hideBar = false;
                    GameConfig.rowSpread = GameConfig.transitionDuration;
                    final int[] ids = { 8, 99, 56, 12, 79 };
                    if (RealSteelGame.isFullGame) {
                        final int[] targets = { 2, 20, 7, 8, -1 };
                        final int length = ids.length;
                        this.menuController.layout(length);
                        this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, -1, -1, 93);
                        this.menuController.setRowValues(menu, ids, length);
                        GameState.visibleSlots = length + 1;
                        GameCanvas.prepareScreen();
                        for (int i = 0; i < length; ++i) {
                            setHitArea(i, GameConfig.marginX, this.menuController.cells[i].y,
                                    RealSteelGame.screenWidth - (GameConfig.marginX << 1), GameConfig.rowHeight, 27);
                        }
                        GameCanvas.itemCount = length;
                        addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                                RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight,
                                29);
                    } else {
                        final int[] targets = { 1, 20, 7, 8, -1 };
                        final int length = ids.length;
                        this.menuController.layout(length);
                        this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, -1, -1, 93);
                        this.menuController.setRowValues(menu, ids, length);
                        GameState.visibleSlots = length + 1;
                        GameCanvas.prepareScreen();
                        for (int i = 0; i < length; ++i) {
                            setHitArea(i, GameConfig.marginX, this.menuController.cells[i].y,
                                    RealSteelGame.screenWidth - (GameConfig.marginX << 1), GameConfig.rowHeight, 27);
                        }
                        GameCanvas.itemCount = length;
                        addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                                RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight,
                                29);
                    }
                }
                // playMenuSound is cleared only by the download path in activateItem (case 25). The
                // next visit to the main menu then pauses music instead of playing sound 0, and
                // sets the flag again so later visits play normally.
                if (playMenuSound) {
                    System.out.println(new StringBuffer("IF  ").append(playMenuSound).toString());
                    this.renderer.playSound((byte) 0);
                    return;
                }
                System.out.println(new StringBuffer("Else    ").append(playMenuSound).toString());
                this.renderer.pauseMusic();
                playMenuSound = true;
                return;

            // Mode choice: row 37 opens difficulty menu 2, and row 38 opens menu 11. menuState 0
            // marks this route, and menu 2 reads it when choosing its parent.
            case 1: {
                RealSteelGame.menuState = 0;
                GameConfig.hideBar = false;
                this.renderer.pauseMusic();
                final int[] ids = { 37, 38 };
                final int[] targets = { 2, 11 };
                final int length = ids.length;
                this.menuController.layout(length);
                this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, 0, -1, 1);
                this.menuController.setRowValues(menu, ids, length);
                GameState.visibleSlots = length + 1;
                GameCanvas.prepareScreen();
                for (int i = 0; i < length; ++i) {
                    setHitArea(i, GameConfig.marginX, this.menuController.cells[i].y,
                            RealSteelGame.screenWidth - (GameConfig.marginX << 1), GameConfig.rowHeight, 27);
                }
                GameCanvas.itemCount = length;
                addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth, RealSteelGame.screenHeight - GameConfig.buttonHeight,
                        GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                return;
            }

            // Difficulty menu with rows 40, 41 and 42 and no targets. activateItem case 2 decides
            // where each choice leads.
            case 2: {
                this.renderer.pauseMusic();
                final int[] ids = { 40, 41, 42 };
                final int[] targets = { -1, -1, -1 };
                final int length = ids.length;
                this.menuController.layout(length);
                // The eighth setRowData argument depends on the route. With menuState 0 it is 0 in
                // the full game and 1 otherwise. With menuState 1, set by menu 11, it is 11.
                if (RealSteelGame.menuState == 0) {
                    if (RealSteelGame.isFullGame) {
                        this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, 0, -1, 1);
                    } else {
                        this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, 1, -1, 1);
                    }
                } else {
                    this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, 11, -1, 1);
                }
                this.menuController.setRowValues(menu, ids, length);
                GameState.visibleSlots = length + 1;
                GameCanvas.prepareScreen();
                for (int i = 0; i < length; ++i) {
                    setHitArea(i, GameConfig.marginX, this.menuController.cells[i].y,
                            RealSteelGame.screenWidth - (GameConfig.marginX << 1), GameConfig.rowHeight, 27);
                }
                GameCanvas.itemCount = length;
                addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth, RealSteelGame.screenHeight - GameConfig.buttonHeight,
                        GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                return;
            }

            // A single sound row whose label id, soundTextId, activateItem flips between 6 and 7.
            // Its target is this same menu, so choosing it rebuilds the menu with the new label.
            case 6: {
                if (this.previousMenu == 0) {
                    this.renderer.pauseMusic();
                }
                final int[] ids = { GameConfig.soundTextId };
                final int[] targets = { 6 };
                final int length = ids.length;
                this.menuController.layout(length);
                this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, 0, -1, 1);
                this.menuController.setRowValues(menu, ids, length);
                GameState.visibleSlots = length + 1;
                GameCanvas.prepareScreen();
                for (int i = 0; i < length; ++i) {
                    setHitArea(i, GameConfig.marginX, this.menuController.cells[i].y,
                            RealSteelGame.screenWidth - (GameConfig.marginX << 1), GameConfig.rowHeight, 27);
                }
                GameCanvas.itemCount = length;
                addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth, RealSteelGame.screenHeight - GameConfig.buttonHeight,
                        GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                return;
            }

            case 7: {
                GameConfig.hideBar = false;
                this.renderer.pauseMusic();
                this.menuController.viewport.reset();
                this.menuController.viewport.setBounds(GameConfig.listX, GameConfig.listY, RealSteelGame.screenWidth - GameConfig.listX,
                        RealSteelGame.screenHeight - (GameConfig.listY << 1));
                // Number of text lines that fit the viewport. For a 200-pixel viewport with
                // padding 10 and lineHeight 20, this gives (200 - 20) / 20 = 9.
                final int textLines = (this.menuController.viewport.height - (GameConfig.padding << 1)) / GameConfig.lineHeight;
                this.renderer.scrollText.setText(RealSteelGame.textTable.get(117), textLines);
                this.menuController.setRowData(menu, null, null, 56, -1, 0, -1, 0, -1, 1);
                // Five slots: back, two scroll arrows and two corner areas.
                GameState.visibleSlots = 5;
                GameCanvas.prepareScreen();
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                        RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                // Up and down arrow touch areas above the bottom frame, with touch ids 1 and 6.
                // onKey scrolls the text on menus 7, 8, 5 and 12 with the same codes.
                this.addHitArea(RealSteelGame.centerX - (RealSteelGame.cornerSprites[2].width + (RealSteelGame.cornerSprites[2].width >> 1))
                        - (RealSteelGame.cornerSprites[2].width >> 1),
                        RealSteelGame.screenHeight - (RealSteelGame.frameSprites[0].height + (RealSteelGame.cornerSprites[0].height << 1))
                                - (GameConfig.arrowSize >> 1),
                        GameConfig.arrowSize, GameConfig.arrowSize, 1);
                this.addHitArea(RealSteelGame.centerX + (RealSteelGame.cornerSprites[2].width >> 1)
                        - (RealSteelGame.cornerSprites[2].width >> 1),
                        RealSteelGame.screenHeight - (RealSteelGame.frameSprites[0].height + (RealSteelGame.cornerSprites[2].height << 1))
                                - (GameConfig.arrowSize >> 1),
                        GameConfig.arrowSize, GameConfig.arrowSize, 6);
                // The corner areas send 2 and 5, the left and right codes. On menu 7 onKey has no
                // action for them, but it still passes every key to both pattern trackers.
                this.addHitArea(0, 0, GameConfig.arrowSize, GameConfig.arrowSize, 2);
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.arrowSize, 0, GameConfig.arrowSize, GameConfig.arrowSize, 5);
                return;
            }

            case 8: {
                GameConfig.hideBar = false;
                this.renderer.pauseMusic();
                this.menuController.viewport.setBounds(GameConfig.listX, GameConfig.listY, RealSteelGame.screenWidth - GameConfig.listX,
                        RealSteelGame.screenHeight - (GameConfig.listY << 1));
                // The text joins entries 22 to 25 of the game text table, the MIDlet name and a
                // fixed version string, separated by blank lines.
                final String text = new StringBuffer(String.valueOf(RealSteelGame.textTable.get(22))).append("\n").append("\n")
                        .append(RealSteelMIDlet.midletName).append("\n").append(RealSteelGame.textTable.get(23)).append("1.0.0").append("\n")
                        .append("\n").append(RealSteelGame.textTable.get(24)).append("\n").append("\n")
                        .append(RealSteelGame.textTable.get(25)).toString();
                final int textLines = (this.menuController.viewport.height - (GameConfig.padding << 1)) / GameConfig.lineHeight;
                this.renderer.scrollText.setText(text, textLines);
                this.menuController.setRowData(menu, null, null, 12, -1, 0, -1, 0, -1, 1);
                // Three slots: back and the two scroll arrows.
                GameState.visibleSlots = 3;
                GameCanvas.prepareScreen();
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                        RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                this.addHitArea(RealSteelGame.centerX - (RealSteelGame.cornerSprites[2].width + (RealSteelGame.cornerSprites[2].width >> 1))
                        - (RealSteelGame.cornerSprites[2].width >> 1),
                        RealSteelGame.screenHeight - (RealSteelGame.frameSprites[0].height + (RealSteelGame.cornerSprites[0].height << 1))
                                - (GameConfig.arrowSize >> 1),
                        GameConfig.arrowSize, GameConfig.arrowSize, 1);
                this.addHitArea(RealSteelGame.centerX + (RealSteelGame.cornerSprites[2].width >> 1)
                        - (RealSteelGame.cornerSprites[2].width >> 1),
                        RealSteelGame.screenHeight - (RealSteelGame.frameSprites[0].height + (RealSteelGame.cornerSprites[2].height << 1))
                                - (GameConfig.arrowSize >> 1),
                        GameConfig.arrowSize, GameConfig.arrowSize, 6);
                return;
            }

            // Text screen 19 with two buttons. Code 29 goes back, and handleBack turns it into
            // menu 0. Code 27 on the left runs activateItem case 9, which exits the game. Back on
            // menu 0 leads to this screen.
            case 9: {
                GameConfig.hideBar = false;
                this.renderer.pauseMusic();
                RealSteelGame.layoutHelper.setText(this.renderer.textRenderer, RealSteelGame.textTable.get(19), RealSteelGame.screenWidth);
                // infoY centres the wrapped text vertically. With screenHeight 320, padding 10 and
                // text height 100, (320 - 10 - 100) >> 1 = 105, because the shift applies after
                // both subtractions.
                MenuList.infoY = (RealSteelGame.screenHeight - GameConfig.padding - RealSteelGame.layoutHelper.getHeight() >> 1);
                this.menuController.setRowData(menu, null, null, -1, -1, 0, -1, -1, 2, 3);
                GameState.visibleSlots = 2;
                GameCanvas.prepareScreen();
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                        RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                this.addHitArea(0, RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight,
                        27);
                return;
            }

            // Stats screen: back, plus touch areas with codes 2 and 5 beside the tab title, which
            // onKey turns into tab changes. Their positions use the width of title 41, the same
            // text paintStats measures when placing its arrows.
            case 10: {
                this.renderer.pauseMusic();
                this.menuController.setRowData(menu, null, null, 79, -1, 0, -1, 0, -1, 1);
                GameState.visibleSlots = 3;
                GameCanvas.prepareScreen();
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                        RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                final int logoHeight = this.renderer.logoImage.getHeight();
                final int textWidth = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(41).toUpperCase());
                final int iconGap = GameConfig.iconGap;
                final int leftX = RealSteelGame.centerX - (textWidth >> 1) - iconGap;
                final int leftY = logoHeight + GameConfig.gap + (GameConfig.gap >> 1) + 6;
                this.addHitArea(leftX - (GameConfig.arrowSize >> 1), leftY - (GameConfig.arrowSize >> 1), GameConfig.arrowSize,
                        GameConfig.arrowSize, 2);
                final int rightY = logoHeight + GameConfig.gap + (GameConfig.gap >> 1) + 6;
                this.addHitArea(RealSteelGame.centerX - (textWidth >> 1) + (textWidth + iconGap) - 6 - (GameConfig.arrowSize >> 1),
                        rightY - (GameConfig.arrowSize >> 1), GameConfig.arrowSize, GameConfig.arrowSize, 5);
                return;
            }

            // menuState 1 tells menu 2 that its parent is 11. Row 59 opens menu 2. A second row,
            // 61, which opens menu 12, is added only when RealSteelMIDlet.bigPondWordHunt is set.
            case 11:
                RealSteelGame.menuState = 1;
                if (!RealSteelMIDlet.bigPondWordHunt) {
                    final int[] ids = { 59 };
                    final int[] targets = { 2 };
                    final int length = ids.length;
                    this.menuController.layout(length);
                    this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, 1, -1, 1);
                    this.menuController.setRowValues(menu, ids, length);
                    GameState.visibleSlots = length + 1;
                    GameCanvas.prepareScreen();
                    for (int i = 0; i < length; ++i) {
                        setHitArea(i, GameConfig.marginX, this.menuController.cells[i].y,
                                RealSteelGame.screenWidth - (GameConfig.marginX << 1), GameConfig.rowHeight, 27);
                    }
                    GameCanvas.itemCount = length;
                    addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                            RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight,
                            29);
                    return;
                } else {
                    final int[] ids = { 59, 61 };
                    final int[] targets = { 2, 12 };
                    final int length = ids.length;
                    this.menuController.layout(length);
                    this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, 1, -1, 1);
                    this.menuController.setRowValues(menu, ids, length);
                    GameState.visibleSlots = length + 1;
                    GameCanvas.prepareScreen();
                    for (int i = 0; i < length; ++i) {
                        setHitArea(i, GameConfig.marginX, this.menuController.cells[i].y,
                                RealSteelGame.screenWidth - (GameConfig.marginX << 1), GameConfig.rowHeight, 27);
                    }
                    GameCanvas.itemCount = length;
                    addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                            RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight,
                            29);
                    return;
                }

            // Scrolling text comes from resource 58 rather than from a text table entry. The
            // parent passed to setRowData is 11.
            case 12: {
                this.renderer.pauseMusic();
                this.menuController.viewport.reset();
                this.menuController.viewport.y = 100;
                this.menuController.viewport.height = RealSteelGame.screenHeight - this.menuController.viewport.y;
                this.menuController.viewport.setBounds(GameConfig.listX, GameConfig.listY, RealSteelGame.screenWidth - GameConfig.listX,
                        RealSteelGame.screenHeight - (GameConfig.listY << 1));
                final int textLines = (this.menuController.viewport.height - (GameConfig.padding << 1)) / GameConfig.lineHeight;
                this.renderer.scrollText.setTextResource(58, textLines);
                this.menuController.setRowData(menu, null, null, 61, -1, 0, -1, 11, -1, 1);
                GameState.visibleSlots = 3;
                GameCanvas.prepareScreen();
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                        RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                this.addHitArea(RealSteelGame.centerX - (RealSteelGame.cornerSprites[2].width + (RealSteelGame.cornerSprites[2].width >> 1))
                        - (RealSteelGame.cornerSprites[2].width >> 1),
                        RealSteelGame.screenHeight - (RealSteelGame.frameSprites[0].height + (RealSteelGame.cornerSprites[0].height << 1))
                                - (GameConfig.arrowSize >> 1),
                        GameConfig.arrowSize, GameConfig.arrowSize, 1);
                this.addHitArea(RealSteelGame.centerX + (RealSteelGame.cornerSprites[2].width >> 1)
                        - (RealSteelGame.cornerSprites[2].width >> 1),
                        RealSteelGame.screenHeight - (RealSteelGame.frameSprites[0].height + (RealSteelGame.cornerSprites[2].height << 1))
                                - (GameConfig.arrowSize >> 1),
                        GameConfig.arrowSize, GameConfig.arrowSize, 6);
                return;
            }

            // Options menu. The sound row has target 20, so it rebuilds this menu. Row 122 opens
            // picture pages 24, and row 17 opens the reset prompt 21.
            case 20: {
                final int[] ids = { GameConfig.soundTextId, 122, 17 };
                final int[] targets = { 20, 24, 21 };
                final int length = ids.length;
                this.menuController.layout(length);
                this.menuController.setRowData(menu, ids, targets, -1, -1, length, -1, 0, -1, 1);
                this.menuController.setRowValues(menu, ids, length);
                GameState.visibleSlots = length + 1;
                GameCanvas.prepareScreen();
                for (int i = 0; i < length; ++i) {
                    setHitArea(i, GameConfig.marginX, this.menuController.cells[i].y,
                            RealSteelGame.screenWidth - (GameConfig.marginX << 1), GameConfig.rowHeight, 27);
                }
                GameCanvas.itemCount = length;
                addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth, RealSteelGame.screenHeight - GameConfig.buttonHeight,
                        GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                // Music is paused here only while returnToMenu is set. Menu 0 sets it, and turning
                // sound on in activateItem case 20 clears it.
                if (GameConfig.returnToMenu) {
                    this.renderer.pauseMusic();
                    return;
                }
                break;
            }

            // Reset prompt with text 102. Code 27 on the left runs activateItem case 21. Back
            // returns through handleBack's parent lookup.
            case 21: {
                RealSteelGame.layoutHelper.setText(this.renderer.textRenderer, RealSteelGame.textTable.get(102), RealSteelGame.screenWidth);
                MenuList.infoY = (RealSteelGame.screenHeight - GameConfig.padding - RealSteelGame.layoutHelper.getHeight() >> 1);
                this.menuController.setRowData(menu, null, null, -1, -1, 0, 20, 20, 2, 3);
                GameState.visibleSlots = 2;
                GameCanvas.prepareScreen();
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                        RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                this.addHitArea(0, RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight,
                        27);
                return;
            }

            // Download prompt with text 101. Code 27 runs activateItem case 22, which starts the
            // download thread.
            case 22: {
                RealSteelGame.layoutHelper.setText(this.renderer.textRenderer, RealSteelGame.textTable.get(101), RealSteelGame.screenWidth);
                MenuList.infoY = (RealSteelGame.screenHeight - GameConfig.padding - RealSteelGame.layoutHelper.getHeight() >> 1);
                this.menuController.setRowData(menu, null, null, -1, -1, 0, 13, 2, 2, 3);
                GameState.visibleSlots = 2;
                GameCanvas.prepareScreen();
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                        RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                this.addHitArea(0, RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight,
                        27);
                return;
            }

            case 24: {
                this.currentPage = 0;
                // Pages past cardsUnlocked show one fixed image resource.
                if (this.currentPage < GameConfig.cardsUnlocked) {
                    this.pageImage = ImageLoader.loadImage(StringTable.cardImageIds[this.currentPage]);
                } else {
                    this.pageImage = ImageLoader.loadImage(58374);
                }
                // The value 20 here is also where handleBack's fallback returns after this page.
                this.menuController.setRowData(menu, null, null, -1, -1, -1, -1, 20, -1, 1);
                GameState.visibleSlots = 3;
                GameCanvas.prepareScreen();
                // The arrow areas are 15 by 30 pixels, at x 5 and at screenWidth - 20, vertically
                // centred. paintPage draws its arrows at the same spots. Codes 2 and 5 drive
                // onKey's page turn.
                final int top = (RealSteelGame.screenHeight >> 1) - 15;
                final int rightX = RealSteelGame.screenWidth - 15 - 5;
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                        RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                this.addHitArea(5, top, 15, 30, 2);
                this.addHitArea(rightX, top, 15, 30, 5);
                break;
            }

            // Upsell prompt, also with text 101. Code 27 runs activateItem case 25, which opens
            // the upsell URL.
            case 25: {
                RealSteelGame.layoutHelper.setText(this.renderer.textRenderer, RealSteelGame.textTable.get(101), RealSteelGame.screenWidth);
                MenuList.infoY = (RealSteelGame.screenHeight - GameConfig.padding - RealSteelGame.layoutHelper.getHeight() >> 1);
                this.menuController.setRowData(menu, null, null, -1, -1, 0, -1, 0, 2, 3);
                GameState.visibleSlots = 2;
                GameCanvas.prepareScreen();
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                        RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                this.addHitArea(0, RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight,
                        27);
                return;
            }

            // Menus without a case here, such as 3, 4, 5 and 19, keep only the common setup above.
            default:
                break;
        }
    }

    /**
     * Places the visible rows of menus 3 and 4 as a vertically centred block and sets their touch
     * areas. Rows get indices 0 to visibleCount - 1 with code 27, followed by the up arrow (code
     * 1) and the down arrow (code 6). Callers set visibleSlots to visibleCount + 3 and call
     * prepareScreen first. visibleCount must be at least 1, since the arrows use rowY[0].
     */
    public final void layoutRows() {
        this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
        this.rowY = new int[this.visibleCount];
        final int visibleCount = this.visibleCount;
        final int height;
        final int spacing = (height = this.renderer.textRenderer.lineHeight()) >> 1;
        // Each row is one line high, with half a line between rows, and the total is trimmed to an
        // even number. Five rows of height 20 give 100 + 4 * 10 = 140.
        this.rowsHeight = visibleCount * height + (visibleCount - 1) * spacing;
        if (this.rowsHeight % 2 != 0) {
            --this.rowsHeight;
        }
        final int headerBottom = this.renderer.logoImage.getHeight() + (height << 1);
        this.rowsTop = headerBottom + (RealSteelGame.screenHeight - headerBottom - (height << 1) - this.rowsHeight >> 1);
        int rowStartY = this.rowsTop;
        final short spriteWidth = RealSteelGame.mainSprites[9].width;
        final short spriteHeight = RealSteelGame.mainSprites[9].height;
        int rowWidth;
        // Row width is the screen width minus rowInset on each side, plus one sprite width,
        // rounded up to even so it halves exactly around centerX.
        if ((rowWidth = RealSteelGame.screenWidth - (GameConfig.rowInset << 1) + spriteWidth) % 2 != 0) {
            ++rowWidth;
        }
        final int rowX = RealSteelGame.centerX - (rowWidth >> 1);
        int textOffset;
        // textOffset lifts the row background above the text position. It is rowHalfHeight less
        // half the width of 'R', lowered by one when odd.
        if ((textOffset = GameConfig.rowHalfHeight - (this.renderer.textRenderer.textWidth('R') >> 1)) % 2 != 0) {
            --textOffset;
        }
        for (int j = 0; j < this.visibleCount; ++j) {
            this.rowY[j] = rowStartY;
            this.setHitArea(j, rowX, this.rowY[j] - textOffset, rowWidth, spriteHeight, 27);
            rowStartY += height + spacing;
        }
        // The arrow areas follow the row areas in hit-area order. They are centred horizontally,
        // one just above the first row and one just below the block.
        this.setHitArea(this.visibleCount, RealSteelGame.screenWidth - GameConfig.arrowSize >> 1, this.rowY[0] - textOffset - GameConfig.arrowSize, GameConfig.arrowSize, GameConfig.arrowSize, 1);
        this.setHitArea(this.visibleCount + 1, RealSteelGame.screenWidth - GameConfig.arrowSize >> 1, this.rowY[0] + this.rowsHeight + 2, GameConfig.arrowSize, GameConfig.arrowSize, 6);
    }

    /**
     * Draws menu 24: background, the current page image centred on screen, title 122, the page
     * counter near the bottom, and the two arrows where showMenu placed their touch areas.
     * pageImage must already be loaded, as showMenu and onKey do.
     */
    public final void paintPage(final Graphics graphics) {
        RealSteelGame.paintBackground(graphics);
        graphics.drawImage(this.pageImage, RealSteelGame.centerX - (this.pageImage.getWidth() >> 1),
                RealSteelGame.centerY - (this.pageImage.getHeight() >> 1), 20);
        this.gameConfig.drawSoftKeys(-1, 1, graphics);
        this.renderer.textRenderer.setFont(RealSteelGame.fontSprites);
        this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(122), RealSteelGame.screenWidth >> 1, 20, 17);
        this.renderer.textRenderer.setFont(RealSteelGame.sprites3);
        // The page counter is one-based, out of cardCount.
        this.renderer.textRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.currentPage + 1)).append(" / ")
                .append(GameConfig.cardCount).toString(), RealSteelGame.screenWidth >> 1, RealSteelGame.screenHeight - 40, 17);
        final int top = (RealSteelGame.screenHeight >> 1) - 15;
        final int rightX = RealSteelGame.screenWidth - 15 - 5;
        GameConfig.drawArrow(graphics, 5, top, 4719106, 30, 0, true, 16777215);
        GameConfig.drawArrow(graphics, rightX, top, 4719106, 30, 1, true, 16777215);
    }

    /**
     * Draws menu 3: title 43, then one row for each visible page, labelled with that page's
     * ten-level range. Rows use the current theme's sprites, and the selected row switches to its
     * highlighted sprites while code 27 is held.
     */
    public final void paintRows(final Graphics graphics) {
        RealSteelGame.paintBackground(graphics);
        this.renderer.paintTitle(graphics, 43);
        this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
        for (int i = 0; i < this.visibleCount; ++i) {
            // Each row names a range of ten levels, for example "11 - 20" for start 11.
            // scrollOffset + visibleCount must never exceed pageStarts.length, and onKey
            // keeps it within that bound.
            final int textWidth = this.renderer.textRenderer.textWidth(new StringBuffer(String.valueOf(this.pageStarts[this.scrollOffset + i]))
                    .append(" ").append("-").append(" ").append(this.pageStarts[this.scrollOffset + i] + 9).toString());
            final int textLeft = RealSteelGame.centerX - (textWidth >> 1);
            int textOffset;
            if ((textOffset = GameConfig.rowHalfHeight - (this.renderer.textRenderer.textWidth('R') >> 1)) % 2 != 0) {
                --textOffset;
            }
            // themeIndex 0, 1 and 2 choose a sprite set of left cap, repeated middle and right
            // cap, plus a highlighted set. Any other value draws no row background.
            switch (RealSteelGame.themeIndex) {
                case 0: {
                    for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[1].width) {
                        RealSteelGame.mainSprites[1].draw(graphics, x + GameConfig.marginX, this.rowY[i] - textOffset, 0);
                    }
                    RealSteelGame.mainSprites[0].draw(graphics, GameConfig.marginX, this.rowY[i] - textOffset, 0);
                    RealSteelGame.mainSprites[2].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width,
                            this.rowY[i] - textOffset, 0);
                    // The highlighted strip is drawn over the plain one, and only for the selected
                    // row while the select code is held.
                    if (i == Controller.selectedIndex && Controller.isPressed(27)) {
                        for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[4].width) {
                            RealSteelGame.mainSprites[4].draw(graphics, x + GameConfig.marginX, this.rowY[Controller.selectedIndex] - textOffset, 0);
                        }
                        RealSteelGame.mainSprites[3].draw(graphics, GameConfig.marginX, this.rowY[Controller.selectedIndex] - textOffset, 0);
                        RealSteelGame.mainSprites[5].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width,
                                this.rowY[Controller.selectedIndex] - textOffset, 0);
                    }
                    break;
                }
                case 1: {
                    for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[7].width) {
                        RealSteelGame.mainSprites[7].draw(graphics, x + GameConfig.marginX, this.rowY[i] - textOffset, 0);
                    }
                    RealSteelGame.mainSprites[6].draw(graphics, GameConfig.marginX, this.rowY[i] - textOffset, 0);
                    RealSteelGame.mainSprites[8].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width,
                            this.rowY[i] - textOffset, 0);
                    if (i == Controller.selectedIndex && Controller.isPressed(27)) {
                        for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[10].width) {
                            RealSteelGame.mainSprites[10].draw(graphics, x + GameConfig.marginX, this.rowY[Controller.selectedIndex] - textOffset, 0);
                        }
                        RealSteelGame.mainSprites[9].draw(graphics, GameConfig.marginX, this.rowY[Controller.selectedIndex] - textOffset, 0);
                        RealSteelGame.mainSprites[11].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width,
                                this.rowY[Controller.selectedIndex] - textOffset, 0);
                    }
                    break;
                }
                case 2: {
                    for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[13].width) {
                        RealSteelGame.mainSprites[13].draw(graphics, x + GameConfig.marginX, this.rowY[i] - textOffset, 0);
                    }
                    RealSteelGame.mainSprites[12].draw(graphics, GameConfig.marginX, this.rowY[i] - textOffset, 0);
                    RealSteelGame.mainSprites[14].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width,
                            this.rowY[i] - textOffset, 0);
                    if (i == Controller.selectedIndex && Controller.isPressed(27)) {
                        for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[16].width) {
                            RealSteelGame.mainSprites[16].draw(graphics, x + GameConfig.marginX, this.rowY[Controller.selectedIndex] - textOffset, 0);
                        }
                        RealSteelGame.mainSprites[15].draw(graphics, GameConfig.marginX, this.rowY[Controller.selectedIndex] - textOffset, 0);
                        RealSteelGame.mainSprites[17].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width,
                                this.rowY[Controller.selectedIndex] - textOffset, 0);
                    }
                    break;
                }
                default:
                    break;
            }
            graphics.setClip(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);

            // The selected row uses font sprites2 while pressed and sprites1 otherwise. Other rows
            // always use sprites1.
            if (i == Controller.selectedIndex) {
                if (Controller.isPressed(27)) {
                    this.renderer.textRenderer.setFont(RealSteelGame.sprites2);
                } else {
                    this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
                }
                this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(11));
                this.renderer.textRenderer.textWidth('R');
                this.renderer.textRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.pageStarts[this.scrollOffset + i]))
                        .append(" ").append("-").append(" ").append(this.pageStarts[this.scrollOffset + i] + 9).toString(), textLeft, this.rowY[i], 20);
            } else {
                this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
                if (i < 1 && this.scrollOffset == 0) {
                    this.renderer.textRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.pageStarts[this.scrollOffset + i]))
                            .append(" ").append("-").append(" ").append(this.pageStarts[this.scrollOffset + i] + 9).toString(), textLeft, this.rowY[i], 20);
                } else {
                    this.renderer.textRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.pageStarts[this.scrollOffset + i]))
                            .append(" ").append("-").append(" ").append(this.pageStarts[this.scrollOffset + i] + 9).toString(), textLeft, this.rowY[i], 20);
                }
            }

            final int arrowGap;
            // The arrows sit 10 pixels from the block on screens up to 320 high, and 30 on taller
            // ones. The up arrow appears only when scrolled, the down arrow only while pages
            // remain below. Each switches to its pressed sprite while code 1 or 6 is held.
            if (RealSteelGame.screenHeight <= 320) {
                arrowGap = 10;
            } else {
                arrowGap = 30;
            }
            final int upX = RealSteelGame.screenWidth / 2 - (RealSteelGame.cornerSprites[0].width >> 1);
            final int upY = this.rowsTop - arrowGap - RealSteelGame.cornerSprites[2].height - (RealSteelGame.cornerSprites[2].height >> 1);
            final int downY = this.rowsTop + this.rowsHeight + arrowGap;
            final int downX = RealSteelGame.screenWidth / 2 - (RealSteelGame.cornerSprites[2].width >> 1);
            if (this.scrollOffset > 0) {
                if (Controller.isPressed(1)) {
                    RealSteelGame.cornerSprites[1].draw(graphics, upX, upY, 0);
                } else {
                    RealSteelGame.cornerSprites[0].draw(graphics, upX, upY, 0);
                }
            }
            if (this.scrollOffset < this.pageStarts.length - this.visibleCount) {
                if (Controller.isPressed(6)) {
                    RealSteelGame.cornerSprites[3].draw(graphics, downX, downY, 0);
                } else {
                    RealSteelGame.cornerSprites[2].draw(graphics, downX, downY, 0);
                }
            }
        }
        this.gameConfig.drawSoftKeys(-1, 1, graphics);
    }

    /**
     * Draws the centred text already prepared by layoutHelper.setText and MenuList.infoY, with two
     * soft keys. showMenu prepares that text for menus 9, 21, 22 and 25, and paint prepares it for
     * menu 17.
     */
    public final void paintHelp(final Graphics graphics) {
        RealSteelGame.paintBackground(graphics);
        this.renderer.textRenderer.setFont(RealSteelGame.sprites2);
        RealSteelGame.layoutHelper.draw(graphics, 0, MenuList.infoY, 17);
        this.gameConfig.drawSoftKeys(2, 3, graphics);
    }

    /**
     * Draws menu 10: title 79, the name of tab tabIndex, left and right arrows, and five label and
     * value rows for that tab. The last row is totalScore, summed over all tabs.
     */
    public final void paintStats(final Graphics graphics) {
        GameConfig.hideBar = false;
        RealSteelGame.paintBackground(graphics);
        this.renderer.paintTitle(graphics, 79);
        final int logoHeight;
        final int contentTop = (logoHeight = this.renderer.logoImage.getHeight()) + (GameConfig.gap << 1);
        this.renderer.textRenderer.setFont(RealSteelGame.fontSprites);
        switch (this.tabIndex) {
            case 0: {
                this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(40).toUpperCase(), RealSteelGame.centerX,
                        logoHeight + GameConfig.gap + (GameConfig.gap >> 1), 17);
                break;
            }
            case 1: {
                this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(41).toUpperCase(), RealSteelGame.centerX,
                        logoHeight + GameConfig.gap + (GameConfig.gap >> 1), 17);
                break;
            }
            case 2: {
                this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(42).toUpperCase(), RealSteelGame.centerX,
                        logoHeight + GameConfig.gap + (GameConfig.gap >> 1), 17);
                break;
            }
            default:
                break;
        }
        final int textWidth = this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(41).toUpperCase());
        final short arrowWidth = RealSteelGame.cornerSprites[4].width;
        final short arrowHeight = RealSteelGame.cornerSprites[4].height;
        final int iconGap = GameConfig.iconGap;
        // The arrows are spaced from the fixed-width title 41, so they stay in place when the tab
        // changes.
        final int leftX = RealSteelGame.centerX - (textWidth >> 1) - iconGap;
        final int leftY = logoHeight + GameConfig.gap + (GameConfig.gap >> 1) + (arrowHeight >> 1);
        final int rightY = logoHeight + GameConfig.gap + (GameConfig.gap >> 1) + (arrowHeight >> 1);
        final int rightX = RealSteelGame.centerX + (textWidth >> 1) + iconGap;
        if (Controller.isPressed(2)) {
            RealSteelGame.cornerSprites[5].draw(graphics, leftX - arrowWidth, leftY - (arrowHeight >> 1), 0);
        } else {
            RealSteelGame.cornerSprites[4].draw(graphics, leftX - arrowWidth, leftY - (arrowHeight >> 1), 0);
        }
        if (Controller.isPressed(5)) {
            RealSteelGame.cornerSprites[7].draw(graphics, rightX, rightY - (arrowHeight >> 1), 0);
        } else {
            RealSteelGame.cornerSprites[6].draw(graphics, rightX, rightY - (arrowHeight >> 1), 0);
        }
        this.renderer.textRenderer.setFont(RealSteelGame.sprites3);
        // top is contentTop plus half the space left below it after titleImage's height, less 55.
        // The 240-wide panel starts at centerX - 120, clamped at 0 on narrow screens.
        final int top = contentTop + (RealSteelGame.screenHeight - contentTop - RealSteelGame.titleImage.getHeight() >> 1) - 55;
        this.renderer.animationFrame = 0;
        int left;
        if ((left = RealSteelGame.centerX - 120) < 0) {
            left = 0;
        }
        this.renderer.animationSheet.draw(graphics, this.renderer.animationFrame, left, top, 0);
        int rowTop = top + 7 + (9 - (this.renderer.textRenderer.lineHeight() >> 1));
        final int labelX = left + 10;
        this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(50).toUpperCase(), labelX, rowTop, 20);
        final int solvedWidth = this.renderer.textRenderer.textWidth(new StringBuffer().append(this.statSolved[this.tabIndex]).toString());
        // Values are centred in a 110-pixel column that starts at left + 130. A value 20 pixels
        // wide on a panel at left 0 is drawn at 130 + 55 - 10 = 175.
        this.renderer.textRenderer.drawText(graphics, new StringBuffer().append(this.statSolved[this.tabIndex]).toString(), left + 240 - 110
                + (55 - (solvedWidth >> 1)), rowTop, 20);
        rowTop += 20;
        final int statScoreWidth = this.renderer.textRenderer.textWidth(new StringBuffer().append(this.statScores[this.tabIndex]).toString());
        this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(51).toUpperCase(), labelX, rowTop, 20);
        this.renderer.textRenderer.drawText(graphics, new StringBuffer().append(this.statScores[this.tabIndex]).toString(), left + 240 - 110
                + (55 - (statScoreWidth >> 1)), rowTop, 20);
        rowTop += 20;
        this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(52).toUpperCase(), labelX, rowTop, 20);
        final int bestTimeWidth = this.renderer.textRenderer.textWidth(new StringBuffer().append(this.statBestTimes[this.tabIndex]).toString());
        this.renderer.textRenderer.drawText(graphics, new StringBuffer().append(this.statBestTimes[this.tabIndex]).toString(), left + 240 - 110
                + (55 - (bestTimeWidth >> 1)), rowTop, 20);
        rowTop += 20;
        this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(53).toUpperCase(), labelX, rowTop, 20);
        // A zero average is shown as " - ". activateItem stores 0 when a tab has no solved count.
        if (this.statAverages[this.tabIndex] == 0) {
            final int dashWidth = this.renderer.textRenderer.textWidth(" - ");
            this.renderer.textRenderer.drawText(graphics, " - ", left + 240 - 110 + (55 - (dashWidth >> 1)), rowTop, 20);
        } else {
            final int averageWidth = this.renderer.textRenderer.textWidth(new StringBuffer().append(this.statAverages[this.tabIndex]).toString());
            this.renderer.textRenderer.drawText(graphics, new StringBuffer().append(this.statAverages[this.tabIndex]).toString(), left + 240 - 110
                    + (55 - (averageWidth >> 1)), rowTop, 20);
        }
        rowTop += 20;
        final int scoreWidth = this.renderer.textRenderer.textWidth(new StringBuffer().append(this.totalScore).toString());
        this.renderer.textRenderer.drawText(graphics, RealSteelGame.textTable.get(54).toUpperCase(), labelX, rowTop, 20);
        this.renderer.textRenderer.drawText(graphics, new StringBuffer().append(this.totalScore).toString(), left + 240 - 110
                + (55 - (scoreWidth >> 1)), rowTop, 20);
    }

    /**
     * Draws menu 4: five rows for the levels of the open page, each labelled with section
     * puzzleSetIndex's label and its level number. An icon chosen by unlock state precedes each
     * label, and scroll arrows follow the rows.
     */
    public final void paintPuzzleList(final Graphics graphics) {
        // The two images are loaded lazily because activateItem and handleBack set them to null
        // when leaving the list.
        if (this.renderer.solvedIcon == null) {
            this.renderer.solvedIcon = ImageLoader.loadImage(45057);
        }
        if (this.renderer.lockIcon == null) {
            this.renderer.lockIcon = ImageLoader.loadImage(45056);
        }
        RealSteelGame.paintBackground(graphics);
        this.renderer.paintTitle(graphics, 44);
        this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
        final int margin = this.renderer.textRenderer.lineHeight();
        // The row count is fixed at five, so section puzzleSetIndex needs at least five labels.
        // The block uses the same height and centring formula as layoutRows.
        this.visibleCount = 5;
        final int visibleCount = this.visibleCount;
        final int height;
        final int spacing = (height = this.renderer.textRenderer.lineHeight()) >> 1;
        int listHeight;
        if ((listHeight = visibleCount * height + (visibleCount - 1) * spacing) % 2 != 0) {
            --listHeight;
        }
        final int headerBottom = this.renderer.logoImage.getHeight() + (margin << 1);
        final int listTop;
        int y = listTop = headerBottom + (RealSteelGame.screenHeight - headerBottom - (margin << 1) - listHeight >> 1);
        for (int i = 0; i < this.visibleCount; ++i) {
            final int textWidth = this.renderer.textRenderer.textWidth(new StringBuffer(String.valueOf(RealSteelGame.textTable.get(45)
                    .toUpperCase())).append(" ").append(this.selectedLevel + i + this.rowOffset).toString());
            final int textLeft = RealSteelGame.centerX - (textWidth >> 1);
            int textOffset;
            if ((textOffset = GameConfig.rowHalfHeight - (this.renderer.textRenderer.textWidth('R') >> 1)) % 2 != 0) {
                --textOffset;
            }
            switch (RealSteelGame.themeIndex) {
                case 0: {
                    for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[1].width) {
                        RealSteelGame.mainSprites[1].draw(graphics, x + GameConfig.marginX, y - textOffset, 0);
                    }
                    RealSteelGame.mainSprites[0].draw(graphics, GameConfig.marginX, y - textOffset, 0);
                    RealSteelGame.mainSprites[2].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width,
                            y - textOffset, 0);
                    if (i == Controller.selectedIndex && Controller.isPressed(27)) {
                        for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[4].width) {
                            RealSteelGame.mainSprites[4].draw(graphics, x + GameConfig.marginX, y - textOffset, 0);
                        }
                        RealSteelGame.mainSprites[3].draw(graphics, GameConfig.marginX, y - textOffset, 0);
                        RealSteelGame.mainSprites[5].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width,
                                y - textOffset, 0);
                    }
                    break;
                }
                case 1: {
                    for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[7].width) {
                        RealSteelGame.mainSprites[7].draw(graphics, x + GameConfig.marginX, y - textOffset, 0);
                    }
                    RealSteelGame.mainSprites[6].draw(graphics, GameConfig.marginX, y - textOffset, 0);
                    RealSteelGame.mainSprites[8].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width,
                            y - textOffset, 0);
                    if (i == Controller.selectedIndex && Controller.isPressed(27)) {
                        for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[10].width) {
                            RealSteelGame.mainSprites[10].draw(graphics, x + GameConfig.marginX, y - textOffset, 0);
                        }
                        RealSteelGame.mainSprites[9].draw(graphics, GameConfig.marginX, y - textOffset, 0);
                        RealSteelGame.mainSprites[11]
                                .draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width, y - textOffset, 0);
                    }
                    break;
                }
                case 2: {
                    for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[13].width) {
                        RealSteelGame.mainSprites[13].draw(graphics, x + GameConfig.marginX, y - textOffset, 0);
                    }
                    RealSteelGame.mainSprites[12].draw(graphics, GameConfig.marginX, y - textOffset, 0);
                    RealSteelGame.mainSprites[14].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width,
                            y - textOffset, 0);
                    if (i == Controller.selectedIndex && Controller.isPressed(27)) {
                        for (int x = GameConfig.marginX; x <= GameConfig.stripEndX; x += RealSteelGame.mainSprites[16].width) {
                            RealSteelGame.mainSprites[16].draw(graphics, x + GameConfig.marginX, y - textOffset, 0);
                        }
                        RealSteelGame.mainSprites[15].draw(graphics, GameConfig.marginX, y - textOffset, 0);
                        RealSteelGame.mainSprites[17].draw(graphics, RealSteelGame.screenWidth - GameConfig.marginX - RealSteelGame.mainSprites[2].width,
                                y - textOffset, 0);
                    }
                    break;
                }
                default:
                    break;
            }
            graphics.setClip(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);
            if (i == Controller.selectedIndex) {
                if (Controller.isPressed(27)) {
                    this.renderer.textRenderer.setFont(RealSteelGame.sprites2);
                } else {
                    this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
                }
                this.renderer.textRenderer.textWidth(RealSteelGame.textTable.get(11).toUpperCase());
                this.renderer.textRenderer.textWidth('R');
            } else {
                this.renderer.textRenderer.setFont(RealSteelGame.sprites1);
                this.renderer.textRenderer.drawText(graphics, "   ", textLeft - 20, y, 20);
            }
            // Zero-based index of this row's puzzle. With selectedLevel 11, rowOffset 2 and row 0,
            // the label reads 13 and the index is 12.
            final int puzzleIndex = this.selectedLevel + i - 1 + this.rowOffset;
            // An unlocked puzzle gets solvedIcon. A locked puzzle whose predecessor is also locked
            // gets lockIcon, except on the top row. The first locked puzzle after an unlocked one
            // shows only its label.
            if (this.renderer.isUnlocked(puzzleIndex, this.renderer.difficultyName)) {
                if (this.selectedLevel > 10) {
                    // Icons sit one and a half icon widths left of the text. The lock icon is
                    // raised by an eighth of its height.
                    graphics.drawImage(this.renderer.solvedIcon,
                            textLeft - ((this.renderer.solvedIcon.getWidth() << 1) - (this.renderer.solvedIcon.getWidth() >> 1)), y, 20);
                    this.renderer.textRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.textTable[this.puzzleSetIndex][i]
                            .toUpperCase())).append(" ").append(this.selectedLevel + i + this.rowOffset).toString(), textLeft, y, 20);
                } else {
                    graphics.drawImage(this.renderer.solvedIcon,
                            textLeft - ((this.renderer.solvedIcon.getWidth() << 1) - (this.renderer.solvedIcon.getWidth() >> 1)), y, 20);
                    this.renderer.textRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.textTable[this.puzzleSetIndex][i]
                            .toUpperCase())).append(" ").append(this.selectedLevel + i + this.rowOffset).toString(), textLeft, y, 20);
                }
            } else if (i != 0 && !this.renderer.isUnlocked(puzzleIndex - 1, this.renderer.difficultyName)) {
                if (this.selectedLevel > 10) {
                    graphics.drawImage(this.renderer.lockIcon,
                            textLeft - ((this.renderer.lockIcon.getWidth() << 1) - (this.renderer.lockIcon.getWidth() >> 1)),
                            y - (this.renderer.lockIcon.getHeight() >> 3), 20);
                    this.renderer.textRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.textTable[this.puzzleSetIndex][i]
                            .toUpperCase())).append(" ").append(this.selectedLevel + i + this.rowOffset).toString(), textLeft, y, 20);
                } else {
                    graphics.drawImage(this.renderer.lockIcon,
                            textLeft - ((this.renderer.lockIcon.getWidth() << 1) - (this.renderer.lockIcon.getWidth() >> 1)),
                            y - (this.renderer.lockIcon.getHeight() >> 3), 20);
                    this.renderer.textRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.textTable[this.puzzleSetIndex][i]
                            .toUpperCase())).append(" ").append(this.selectedLevel + i + this.rowOffset).toString(), textLeft, y, 20);
                }
            } else if (this.selectedLevel > 10) {
                this.renderer.textRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.textTable[this.puzzleSetIndex][i]
                        .toUpperCase())).append(" ").append(this.selectedLevel + i + this.rowOffset).toString(), textLeft, y, 20);
            } else {
                this.renderer.textRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.textTable[this.puzzleSetIndex][i]
                        .toUpperCase())).append(" ").append(this.selectedLevel + i + this.rowOffset).toString(), textLeft, y, 20);
            }
            y += height + spacing;
        }
        // cursorPuzzle is the zero-based puzzle under cursorIndex, computed the same way onKey
        // computes levelIndex.
        final int cursorPuzzle = this.selectedLevel + this.cursorIndex - 1 + this.rowOffset;
        final int arrowGap;
        if (RealSteelGame.screenHeight <= 320) {
            arrowGap = 10;
        } else {
            arrowGap = 30;
        }
        final int upX = RealSteelGame.screenWidth / 2 - (RealSteelGame.cornerSprites[0].width >> 1);
        final int upY = listTop - arrowGap - RealSteelGame.cornerSprites[2].height - (RealSteelGame.cornerSprites[2].height >> 1);
        final int downY = listTop + listHeight + arrowGap;
        final int downX = RealSteelGame.screenWidth / 2 - (RealSteelGame.cornerSprites[2].width >> 1);
        // The up arrow appears only once the list has scrolled.
        if (this.rowOffset > 0) {
            if (Controller.isPressed(1)) {
                RealSteelGame.cornerSprites[1].draw(graphics, upX, upY, 0);
            } else {
                RealSteelGame.cornerSprites[0].draw(graphics, upX, upY, 0);
            }
        }
        // The down arrow appears only while the list can scroll and the puzzle under the cursor is
        // unlocked, the same rule onKey applies to scrolling down.
        if (this.rowOffset < 5 && this.renderer.isUnlocked(cursorPuzzle, this.renderer.difficultyName)) {
            if (Controller.isPressed(6)) {
                RealSteelGame.cornerSprites[3].draw(graphics, downX, downY, 0);
            } else {
                RealSteelGame.cornerSprites[2].draw(graphics, downX, downY, 0);
            }
        }
        this.gameConfig.drawSoftKeys(-1, 1, graphics);
    }

    /**
     * With resumed true nothing changes. Otherwise menuController storage is allocated with sizes
     * 10 and 26 before showMenu fills it.
     */
    public final void setActive(final boolean resumed) {
        if (!resumed) {
            // On being selected the current menu is rebuilt without activation, and its selection
            // is reset to defaultPage.
            this.menuController.allocate(10, 26);
            this.showMenu(currentMenu, false);
            this.menuController.items[currentMenu].selected = GameConfig.defaultPage;
        }
    }

    /**
     * Clears the screen to one solid colour and lets menuController draw the current menu. While
     * menu 13 waits on the download, it then switches menus once the downloader is no longer busy.
     */
    public final void paint(final Graphics graphics) {
        graphics.setColor(0, 255, 255);
        graphics.fillRect(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);
        this.menuController.paintItem(graphics, currentMenu);

        if (currentMenu == 13 && !downloader.busy) {
            // Success moves to menu 14. A failure whose message equals "Puzzles not available"
            // moves to menu 17, with text 78 laid out for the centred text screen. Any other
            // failure moves to menu 15. In each case puzzleSetIndex follows the new menu number.
            if (downloader.succeeded) {
                System.out.println("PUZZLE_DOWNLOADED partyyyyyyyyy");
                this.puzzleSetIndex = 14;
                currentMenu = 14;
            } else {
                System.out.println("DOWNLOAD_FAILED_SCREEN :((((( :'((((( :(((())))");
                if (downloader.failureMessage.equals("Puzzles not available")) {
                    RealSteelGame.layoutHelper.setText(this.renderer.textRenderer, RealSteelGame.textTable.get(78), RealSteelGame.screenWidth);
                    MenuList.infoY = (RealSteelGame.screenHeight - GameConfig.padding - RealSteelGame.layoutHelper.getHeight() >> 1);
                    this.puzzleSetIndex = 17;
                    currentMenu = 17;
                } else {
                    this.puzzleSetIndex = 15;
                    currentMenu = 15;
                }
            }
        }

        // When showBounds is set, every panel's bounds are outlined.
        if (GameConfig.showBounds) {
            graphics.setColor(0);
            for (int i = 0; i < GameCanvas.hitAreas.length; ++i) {
                GameBase.drawRect(graphics, GameCanvas.hitAreas[i].bounds.x, GameCanvas.hitAreas[i].bounds.y,
                        GameCanvas.hitAreas[i].bounds.width, GameCanvas.hitAreas[i].bounds.height);
            }
            return;
        }
    }

    // Key sequence that switches the cheat on.
    private void trackPattern(final int key) {
        // After a match in either tracker this history is null, and it is recreated here zeroed.
        if (this.inputHistory == null) {
            this.inputHistory = new int[expectedPattern.length];
        }
        // The window shifts left and key is appended, so it always holds the last five keys in
        // order. After keys 2, 2, 5, 5, 2 it equals expectedPattern.
        for (int i = 0; i < expectedPattern.length - 1; ++i) {
            this.inputHistory[i] = this.inputHistory[i + 1];
        }
        this.inputHistory[expectedPattern.length - 1] = key;
        int matches = 1;
        for (int i = 0; i < expectedPattern.length; ++i) {
            if (expectedPattern[i] != this.inputHistory[i]) {
                matches = 0;
            }
        }
        // On a match both histories are dropped, so neither sequence can match again until five
        // fresh keys arrive. Resetting cheatMessageTimer makes onKey ignore keys until the timer is
        // back at 20.
        if (matches != 0) {
            GameConfig.autoPlay = true;
            this.menuController.cheatMessageTimer = 0;
            this.secondaryHistory = null;
            this.inputHistory = null;
        }
    }

    // Key sequence that switches the cheat off.
    private void trackSecondaryPattern(final int key) {
        if (this.secondaryHistory == null) {
            this.secondaryHistory = new int[secondaryPattern.length];
        }
        for (int i = 0; i < secondaryPattern.length - 1; ++i) {
            this.secondaryHistory[i] = this.secondaryHistory[i + 1];
        }
        // Same sliding window as trackPattern. A match on 5, 5, 2, 2, 5 turns autoPlay off and
        // resets the same timer and histories.
        this.secondaryHistory[secondaryPattern.length - 1] = key;
        int matches = 1;
        for (int i = 0; i < secondaryPattern.length; ++i) {
            if (secondaryPattern[i] != this.secondaryHistory[i]) {
                matches = 0;
            }
        }
        if (matches != 0) {
            GameConfig.autoPlay = false;
            this.menuController.cheatMessageTimer = 0;
            this.secondaryHistory = null;
            this.inputHistory = null;
        }
    }

    /**
     * Dispatches a key or touch code. index is the touched or selected row, and it is passed on to
     * activateItem. Codes come in pairs: 1 and 18 up, 2 and 20 left, 5 and 22 right, 6 and 24
     * down. 21 and 27 select, and 29 goes back.
     */
    public final void onKey(final int key, final int index) {
        // No input is handled while a slide animation offset is positive.
        if (this.menuController.slideOffset > 0) {
            return;
        }
        // Keys are ignored while cheatMessageTimer is below 20, which includes the pause after a cheat
        // sequence matches.
        if (this.menuController.cheatMessageTimer < 20) {
            return;
        }
        // Every key on menu 7 goes to both pattern trackers before normal handling.
        if (currentMenu == 7) {
            this.trackPattern(key);
            this.trackSecondaryPattern(key);
        }
        // Keys are handled on every menu other than 20. On menu 20 they are handled only once both
        // slideOffset and rowSpread are at most 0.
        if (this.menuController.slideOffset <= 0 && GameConfig.rowSpread <= 0 || currentMenu != 20) {
            switch (key) {
                case 1:
                case 18:
                    switch (currentMenu) {
                        case 3:
                            // Menu 3 scrolls its page rows and menu 4 its puzzle rows, both
                            // stopping at 0, and then the cursor also moves.
                            if (this.scrollOffset > 0) {
                                --this.scrollOffset;
                            }
                            break;
                        case 4:
                            if (this.rowOffset > 0) {
                                --this.rowOffset;
                            }
                            break;
                        default:
                            break;
                    }
                    // The text screens 7, 8, 5 and 12 scroll their text instead of moving a
                    // cursor.
                    if (currentMenu != 7 && currentMenu != 8 && currentMenu != 5 && currentMenu != 12) {
                        this.menuController.selectPrevious(currentMenu);
                        return;
                    }
                    this.renderer.scrollText.scroll(true);
                    return;
                case 2:
                case 20:
                    switch (currentMenu) {
                        case 10:
                            // Tabs wrap: left from tab 0 goes to tab 2, and right from tab 2 goes
                            // back to 0.
                            if (this.tabIndex > 0) {
                                --this.tabIndex;
                                return;
                            }
                            this.tabIndex = 2;
                            return;
                        case 24:
                            // Picture pages wrap within 0 to cardCount-1, and the page image is
                            // reloaded on every change.
                            if (this.currentPage > 0) {
                                --this.currentPage;
                            } else {
                                this.currentPage = GameConfig.cardCount - 1;
                            }
                            if (this.currentPage < GameConfig.cardsUnlocked) {
                                this.pageImage = ImageLoader.loadImage(StringTable.cardImageIds[this.currentPage]);
                                return;
                            }
                            this.pageImage = ImageLoader.loadImage(58374);
                            break;
                        default:
                            break;
                    }
                    return;
                case 5:
                case 22:
                    switch (currentMenu) {
                        case 10:
                            if (this.tabIndex < 2) {
                                ++this.tabIndex;
                                return;
                            }
                            this.tabIndex = 0;
                            return;
                        case 24:
                            if (this.currentPage < GameConfig.cardCount - 1) {
                                ++this.currentPage;
                            } else {
                                this.currentPage = 0;
                            }
                            if (this.currentPage < GameConfig.cardsUnlocked) {
                                this.pageImage = ImageLoader.loadImage(StringTable.cardImageIds[this.currentPage]);
                                return;
                            }
                            this.pageImage = ImageLoader.loadImage(58374);
                            break;
                        default:
                            break;
                    }
                    return;
                case 6:
                case 24:
                    switch (currentMenu) {
                        case 3:
                            // Scrolling stops once the last page is visible. With 10 pages and 5
                            // rows, scrollOffset stops at 5.
                            if (this.scrollOffset < this.pageStarts.length - this.visibleCount) {
                                ++this.scrollOffset;
                            }
                            break;
                        case 4:
                            // Scrolling down the puzzle list is blocked at a locked puzzle. The
                            // index of the puzzle under the cursor is stored in levelIndex
                            // even when the key is then ignored.
                            this.renderer.levelIndex = this.selectedLevel + this.cursorIndex + this.rowOffset - 1;
                            if (!this.renderer.isUnlocked(this.renderer.levelIndex, this.renderer.difficultyName)) {
                                return;
                            }
                            // A page holds ten puzzles in five rows, so rowOffset stops at 5.
                            if (this.rowOffset < 5) {
                                ++this.rowOffset;
                            }
                            break;
                        default:
                            break;
                    }
                    if (currentMenu != 7 && currentMenu != 8 && currentMenu != 5 && currentMenu != 12) {
                        this.menuController.selectNext(currentMenu);
                        return;
                    }
                    this.renderer.scrollText.scroll(false);
                    return;
                case 21:
                    // Code 21 activates on list menus but not on the two-button screens 9, 21, 22,
                    // 25 and 18. There only the left button's code 27 confirms.
                    if (currentMenu != 9 && currentMenu != 21 && currentMenu != 22 && currentMenu != 25 && currentMenu != 18) {
                        this.activateItem(index);
                        return;
                    }
                    break;
                case 27:
                    this.activateItem(index);
                    return;
                case 29:
                    this.handleBack();
                    break;
                default:
                    break;
            }
            return;
        }
    }

    /**
     * Goes back one level. Menus whose layout showMenu does not cover are rebuilt here, restoring
     * the saved difficulty, page and cursor. Every other menu returns to the parent menuController
     * reports for it.
     */
    private void handleBack() {
        if (currentMenu == 24 && this.pageImage != null) {
            this.pageImage = null;
        }
        // Menu 9 is the exit prompt. Back from it cancels to menu 0, while back on menu 0 opens
        // it.
        if (currentMenu == 9) {
            currentMenu = 0;
            this.showMenu(currentMenu, false);
            return;
        }
        if (currentMenu == 0) {
            RealSteelGame.layoutHelper.setText(this.renderer.textRenderer, RealSteelGame.textTable.get(19), RealSteelGame.screenWidth);
            MenuList.infoY = (RealSteelGame.screenHeight - GameConfig.padding - RealSteelGame.layoutHelper.getHeight() >> 1);
            currentMenu = 9;
            this.showMenu(currentMenu, false);
            return;
        }
        // Menus 15, 17 and 18 all return to menu 0 with section 0's row count and defaultPage 0.
        // Menu 15, the failed-download screen, also resets puzzleData and sets cursorIndex to 1.
        if (currentMenu == 15) {
            GameConfig.puzzleData.reset();
            this.cursorIndex = 1;
            this.puzzleSetIndex = 0;
            currentMenu = 0;
            this.visibleCount = this.countNonNull(this.puzzleSetIndex);
            GameConfig.defaultPage = 0;
            GameCanvas.switchState(1, true);
            return;
        }
        // From the page list back to difficulty menu 2, restoring the difficulty and cursorIndex
        // saved in slot 2. visibleCount is counted both before and after switchState.
        if (currentMenu == 3) {
            this.puzzleSetIndex = 2;
            currentMenu = 2;
            this.visibleCount = this.countNonNull(this.puzzleSetIndex);
            GameCanvas.switchState(1, true);
            this.visibleCount = this.countNonNull(this.puzzleSetIndex);
            this.scrollOffset = 0;
            difficulty = this.savedCategories[this.puzzleSetIndex];
            this.cursorIndex = this.savedPositions[this.puzzleSetIndex];
            return;
        }
        if (currentMenu == 17) {
            this.puzzleSetIndex = 0;
            currentMenu = 0;
            this.visibleCount = this.countNonNull(this.puzzleSetIndex);
            this.scrollOffset = 0;
            GameConfig.defaultPage = 0;
            GameCanvas.switchState(1, true);
            return;
        }
        if (currentMenu == 18) {
            this.puzzleSetIndex = 0;
            currentMenu = 0;
            this.visibleCount = this.countNonNull(this.puzzleSetIndex);
            GameConfig.defaultPage = 0;
            GameCanvas.switchState(1, true);
            return;
        }
        // From the puzzle list. With exactly ten puzzles (one page) and download mode off, the
        // page list is skipped and menu 2 returns. Otherwise menu 3 is rebuilt, capped at
        // pageStarts.length rows, with its own hit areas.
        if (currentMenu == 4) {
            this.renderer.lockIcon = null;
            if (this.renderer.puzzleCount == 10 && !downloadMode) {
                this.puzzleSetIndex = 2;
                currentMenu = 2;
                this.visibleCount = this.countNonNull(this.puzzleSetIndex);
                GameCanvas.switchState(1, true);
                this.visibleCount = this.countNonNull(this.puzzleSetIndex);
                this.scrollOffset = 0;
                difficulty = this.savedCategories[this.puzzleSetIndex];
                this.cursorIndex = this.savedPositions[this.puzzleSetIndex];
            } else {
                this.puzzleSetIndex = 3;
                currentMenu = 3;
                this.visibleCount = this.countNonNull(this.puzzleSetIndex);
                this.scrollOffset = 0;
                if (this.visibleCount > this.pageStarts.length) {
                    this.visibleCount = this.pageStarts.length;
                }
                this.cursorIndex = this.savedPositions[this.puzzleSetIndex];
                this.selectedLevel = this.savedCategories[this.puzzleSetIndex];
            }
            GameState.visibleSlots = this.visibleCount + 3;
            GameCanvas.prepareScreen();
            this.layoutRows();
            GameCanvas.itemCount = this.visibleCount + 2;
            this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth, RealSteelGame.screenHeight - GameConfig.buttonHeight,
                    GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
            return;
        }
        // From notice 5 back to the puzzle list. It restores the page start and cursor saved in
        // slot 4, then places the cursor again by the unlock count.
        if (currentMenu == 5) {
            this.puzzleSetIndex = 4;
            currentMenu = 4;
            this.visibleCount = this.countNonNull(this.puzzleSetIndex);
            GameState.visibleSlots = this.visibleCount + 3;
            GameCanvas.prepareScreen();
            this.layoutRows();
            GameCanvas.itemCount = this.visibleCount + 2;
            this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth, RealSteelGame.screenHeight - GameConfig.buttonHeight,
                    GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
            this.cursorIndex = this.savedPositions[this.puzzleSetIndex];
            this.selectedLevel = this.savedCategories[this.puzzleSetIndex];
            int unlocked;
            // Counts consecutive unlocked puzzles from the page start, up to 10. Below 5, the
            // cursor goes on that row unscrolled: 3 unlocked gives cursorIndex 3, the first locked
            // puzzle. At 10, the list scrolls fully. Otherwise, with 7 for example, the cursor
            // stays on row 4 and rowOffset becomes 3. Row 4 then shows zero-based puzzle
            // selectedLevel - 1 + 7, again the first locked one.
            for (unlocked = 0; unlocked < 10 && this.renderer.isUnlocked(this.selectedLevel + unlocked - 1, this.renderer.difficultyName); ++unlocked) {
            }
            if (unlocked < 5) {
                this.cursorIndex = unlocked;
                this.rowOffset = 0;
                return;
            }
            if (unlocked == 10) {
                this.cursorIndex = 4;
                this.rowOffset = 5;
                return;
            }
            this.cursorIndex = 4;
            this.rowOffset = unlocked - 4;
            return;
        }
        // Menu 19 goes back to the puzzle list exactly as menu 5 does.
        if (currentMenu == 19) {
            this.puzzleSetIndex = 4;
            currentMenu = 4;
            this.visibleCount = this.countNonNull(this.puzzleSetIndex);
            GameState.visibleSlots = this.visibleCount + 3;
            GameCanvas.prepareScreen();
            this.layoutRows();
            GameCanvas.itemCount = this.visibleCount + 2;
            this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth, RealSteelGame.screenHeight - GameConfig.buttonHeight,
                    GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
            this.cursorIndex = this.savedPositions[this.puzzleSetIndex];
            this.selectedLevel = this.savedCategories[this.puzzleSetIndex];
            int unlocked;
            for (unlocked = 0; unlocked < 10 && this.renderer.isUnlocked(this.selectedLevel + unlocked - 1, this.renderer.difficultyName); ++unlocked) {
            }
            if (unlocked < 5) {
                this.cursorIndex = unlocked;
                this.rowOffset = 0;
                return;
            }
            if (unlocked == 10) {
                this.cursorIndex = 4;
                this.rowOffset = 5;
                return;
            }
            this.cursorIndex = 4;
            this.rowOffset = unlocked - 4;
            return;
        }
        // Other menus return to their parent without activation. Leaving stats (menu 10) first
        // releases the assets that activateItem loaded for it.
        if (this.menuController.hasParent(currentMenu)) {
            if (currentMenu == 10) {
                this.renderer.releaseMenuAssets();
            }
            this.showMenu(this.menuController.getParent(currentMenu), false);
        }
    }

    /**
     * Rebuilds pageStarts for the current difficulty. It also grows that difficulty's flag array
     * by ten zeroed entries, keeping the old entries. Page count is puzzleCount / 10 +
     * (counts[difficulty] + 1) / 10, so 10 puzzles and a count of 9 give 1 + 1 = 2 pages, starting
     * at 1 and 11. Each call adds ten more flag entries.
     */
    public final void loadPuzzleList() {
        final int[] pageStarts = new int[this.renderer.puzzleCount / 10 + (GameConfig.puzzleData.counts[difficulty] + 1) / 10];
        for (int i = 0; i < pageStarts.length; ++i) {
            pageStarts[i] = i * 10 + 1;
        }
        // A difficulty that matches none of the three codes leaves every flag array unchanged.
        if (difficulty == this.renderer.elementaryCode) {
            final byte[] grown = new byte[this.renderer.elementaryFlags.length + 10];
            System.arraycopy(this.renderer.elementaryFlags, 0, grown, 0, this.renderer.elementaryFlags.length);
            this.renderer.elementaryFlags = grown;
        } else if (difficulty == this.renderer.intermediateCode) {
            final byte[] grown = new byte[this.renderer.intermediateFlags.length + 10];
            System.arraycopy(this.renderer.intermediateFlags, 0, grown, 0, this.renderer.intermediateFlags.length);
            this.renderer.intermediateFlags = grown;
        } else if (difficulty == this.renderer.expertCode) {
            final byte[] grown = new byte[this.renderer.expertFlags.length + 10];
            System.arraycopy(this.renderer.expertFlags, 0, grown, 0, this.renderer.expertFlags.length);
            this.renderer.expertFlags = grown;
        }
        this.pageStarts = null;
        this.pageStarts = pageStarts;
    }

    /**
     * Handles a choice of row index on currentMenu. It first runs a per-menu action. Then, unless
     * that action left the menus or returned, it moves to the row's target menu if the row has
     * one.
     */
    private void activateItem(final int index) {
        this.menuController.items[currentMenu].selected = index;
        // leftMenu marks that a puzzle was started or the exit path was taken. It skips the target
        // lookup at the end.
        boolean leftMenu = false;

        switch (currentMenu) {
            case 0:
                // Row values -1 and -2 trigger no action here. Other values are matched one by
                // one, and rows with a target still move through the final lookup.
                if (this.menuController.slots[this.menuController.items[currentMenu].selected].value != -1
                        && this.menuController.slots[this.menuController.items[currentMenu].selected].value != -2) {
                    // Any of the three upsell label ids opens the upsell prompt, menu 25.
                    if (this.menuController.slots[this.menuController.items[currentMenu].selected].value == 66
                            || this.menuController.slots[this.menuController.items[currentMenu].selected].value == 68
                            || this.menuController.slots[this.menuController.items[currentMenu].selected].value == 67) {
                        GameConfig.hideBar = false;
                        this.renderer.pauseMusic();
                        currentMenu = 25;
                        this.showMenu(currentMenu, false);
                    }
                    if (this.menuController.slots[this.menuController.items[currentMenu].selected].value == 79) {
                        this.renderer.releaseMenuAssets();
                        this.renderer.loadMenuAssets();
                        currentMenu = 10;
                        // The stats arrays are shared with puzzleData rather than copied. The
                        // total is the sum of scores, and each average is totalTimes / solvedCounts with 0
                        // when solvedCounts is 0.
                        this.statSolved = GameConfig.puzzleData.solvedCounts;
                        this.statScores = GameConfig.puzzleData.scores;
                        this.statBestTimes = GameConfig.puzzleData.bestTimes;
                        // Example: scores 10, 20 and 30 give a totalScore of 60. totalTimes of 90
                        // over 3 solved gives that tab an average of 30, using integer division.
                        this.totalScore = 0;
                        for (int tab = 0; tab < 3; ++tab) {
                            this.totalScore += GameConfig.puzzleData.scores[tab];
                            if (this.statSolved[tab] != 0) {
                                this.statAverages[tab] = GameConfig.puzzleData.totalTimes[tab] / this.statSolved[tab];
                            } else {
                                this.statAverages[tab] = 0;
                            }
                        }
                        this.showMenu(currentMenu, false);
                    }
                    if (this.menuController.slots[this.menuController.items[currentMenu].selected].value == 9) {
                        this.renderer.pauseMusic();
                        leftMenu = true;
                        // Mode 1, switchState(2, true), then loadStep 0 is the sequence each path
                        // in this method uses to start a puzzle.
                        GameConfig.mode = 1;
                        GameCanvas.switchState(2, true);
                        GameConfig.loadStep = 0;
                    }
                }
                break;
            case 1:
                // Row 37 resets the page list scroll, ends download mode and selects the
                // elementary difficulty. Its target then opens menu 2.
                if (this.menuController.slots[this.menuController.items[currentMenu].selected].value == 37) {
                    this.visibleCount = this.countNonNull(this.puzzleSetIndex);
                    this.scrollOffset = 0;
                    downloadMode = false;
                    difficulty = this.renderer.elementaryCode;
                }
                break;
            case 2:
                // The chosen row sets the difficulty name passed to isUnlocked and the matching
                // difficulty code.
                if (this.menuController.slots[this.menuController.items[currentMenu].selected].value == 40) {
                    this.renderer.difficultyName = "Elementary";
                    difficulty = this.renderer.elementaryCode;
                } else if (this.menuController.slots[this.menuController.items[currentMenu].selected].value == 41) {
                    this.renderer.difficultyName = "Intermediate";
                    difficulty = this.renderer.intermediateCode;
                } else if (this.menuController.slots[this.menuController.items[currentMenu].selected].value == 42) {
                    this.renderer.difficultyName = "Expert";
                    difficulty = this.renderer.expertCode;
                }
                // Outside download mode, the difficulty and cursor are saved in the current slot.
                // The page count then decides between the page list and the puzzle list.
                if (!downloadMode) {
                    this.savedCategories[this.puzzleSetIndex] = difficulty;
                    this.savedPositions[this.puzzleSetIndex] = this.cursorIndex;
                    // Same page count as loadPuzzleList: 30 puzzles and a count of 9 give 3 + 1 =
                    // 4 pages.
                    final int pageCount = this.renderer.puzzleCount / 10 + (GameConfig.puzzleData.counts[difficulty] + 1) / 10;
                    System.out.println(new StringBuffer("length of the puzzle : ").append(pageCount).toString());
                    // A single page goes straight to the puzzle list. Slot 4 stores page start 0
                    // and cursor 0. selectedLevel becomes pageStarts[scrollOffset], because
                    // cursorIndex is 0 at that point.
                    if (pageCount == 1) {
                        this.selectedLevel = 0;
                        this.cursorIndex = 0;
                        this.puzzleSetIndex = 4;
                        currentMenu = 4;
                        this.savedCategories[this.puzzleSetIndex] = this.selectedLevel;
                        this.savedPositions[this.puzzleSetIndex] = this.cursorIndex;
                        this.selectedLevel = this.pageStarts[this.scrollOffset + this.cursorIndex];
                        this.visibleCount = this.countNonNull(this.puzzleSetIndex);
                        int unlocked;
                        for (unlocked = 0; unlocked < 10 && this.renderer.isUnlocked(this.selectedLevel + unlocked - 1, this.renderer.difficultyName); ++unlocked) {
                        }
                        if (unlocked < 5) {
                            this.cursorIndex = unlocked;
                            this.rowOffset = 0;
                        } else if (unlocked == 10) {
                            this.cursorIndex = 4;
                            this.rowOffset = 5;
                        } else {
                            this.cursorIndex = 4;
                            this.rowOffset = unlocked - 4;
                        }
                    } else {
                        // A different page count rebuilds pageStarts as 1, 11, 21 and so on.
                        if (pageCount != this.pageStarts.length) {
                            final int[] pageStarts = new int[pageCount];
                            for (int k = 0; k < pageStarts.length; ++k) {
                                pageStarts[k] = k * 10 + 1;
                            }
                            this.pageStarts = null;
                            this.pageStarts = pageStarts;
                        }
                        this.puzzleSetIndex = 3;
                        currentMenu = 3;
                        this.visibleCount = this.countNonNull(this.puzzleSetIndex);
                        if (this.visibleCount > this.pageStarts.length) {
                            this.visibleCount = this.pageStarts.length;
                        }
                        this.selectedLevel = 0;
                        this.cursorIndex = 0;
                    }
                    // Both outcomes lay out rows here: visibleCount rows, two arrows and the back
                    // button.
                    GameState.visibleSlots = this.visibleCount + 3;
                    GameCanvas.prepareScreen();
                    this.layoutRows();
                    GameCanvas.itemCount = this.visibleCount + 2;
                    this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth, RealSteelGame.screenHeight - GameConfig.buttonHeight,
                            GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                    break;
                }
                // In download mode the difficulty choice saves the slot and then opens the
                // download prompt, menu 22.
                this.renderer.pauseMusic();
                this.savedCategories[this.puzzleSetIndex] = difficulty;
                this.savedPositions[this.puzzleSetIndex] = this.cursorIndex;
                this.puzzleSetIndex = 22;
                currentMenu = 22;
                this.showMenu(currentMenu, false);
                return;
            // The chosen page opens the puzzle list. Slot 4 keeps the previous selectedLevel and
            // the absolute page index. selectedLevel becomes that page's first level: scrollOffset
            // 2 and row 1 pick pageStarts[3], which is 31 in the default table.
            case 3: {
                this.puzzleSetIndex = 4;
                currentMenu = 4;
                this.savedCategories[this.puzzleSetIndex] = this.selectedLevel;
                this.savedPositions[this.puzzleSetIndex] = this.scrollOffset + Controller.selectedIndex;
                this.selectedLevel = this.pageStarts[this.scrollOffset + Controller.selectedIndex];
                this.visibleCount = this.countNonNull(this.puzzleSetIndex);
                int unlocked;
                // Cursor placement follows the unlock count, as in handleBack.
                for (unlocked = 0; unlocked < 10 && this.renderer.isUnlocked(this.selectedLevel + unlocked - 1, this.renderer.difficultyName); ++unlocked) {
                }
                if (unlocked < 5) {
                    this.cursorIndex = unlocked;
                    this.rowOffset = 0;
                } else if (unlocked == 10) {
                    this.cursorIndex = 4;
                    this.rowOffset = 5;
                } else {
                    this.cursorIndex = 4;
                    this.rowOffset = unlocked - 4;
                }
                GameState.visibleSlots = this.visibleCount + 3;
                GameCanvas.prepareScreen();
                this.layoutRows();
                GameCanvas.itemCount = this.visibleCount + 2;
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth, RealSteelGame.screenHeight - GameConfig.buttonHeight,
                        GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                break;
            }
            case 4:
                this.renderer.lockIcon = null;
                // levelIndex is the zero-based chosen puzzle. It opens only if it is puzzle 0, the
                // first on its page, or its predecessor is unlocked. selectedLevel 11, row 2 and
                // rowOffset 0 give index 12, which needs index 11 unlocked.
                this.renderer.levelIndex = this.selectedLevel + Controller.selectedIndex + this.rowOffset - 1;
                if (this.renderer.levelIndex != 0 && this.renderer.levelIndex != this.selectedLevel - 1
                        && !this.renderer.isUnlocked(this.renderer.levelIndex - 1, this.renderer.difficultyName)) {
                    return;
                }
                this.renderer.solvedIcon = null;
                this.savedCategories[this.puzzleSetIndex] = this.selectedLevel;
                this.savedPositions[this.puzzleSetIndex] = this.cursorIndex;
                // From here on, selectedLevel holds the chosen level number, and slot 4 keeps the
                // page start for back navigation.
                this.selectedLevel = this.selectedLevel + Controller.selectedIndex + this.rowOffset;
                this.renderer.pauseMusic();
                // An unlocked puzzle first shows text 71 as menu 19, with parent 4. A locked one
                // shows notice text 118 as menu 5 unless the notice was already accepted.
                // Otherwise the puzzle starts at once.
                if (this.renderer.isUnlocked(this.renderer.levelIndex, this.renderer.difficultyName)) {
                    currentMenu = 19;
                    this.menuController.viewport.setBounds(GameConfig.listX, GameConfig.listY, RealSteelGame.screenWidth - GameConfig.listX,
                            RealSteelGame.screenHeight - (GameConfig.listY << 1));
                    final String text = RealSteelGame.textTable.get(71);
                    final int textLines = (this.menuController.viewport.height - (GameConfig.padding << 1)) / GameConfig.lineHeight;
                    this.renderer.scrollText.setText(text, textLines);
                    this.menuController.setRowData(currentMenu, null, null, 72, -1, 0, -1, 4, 27, 1);
                    GameState.visibleSlots = 2;
                    GameCanvas.prepareScreen();
                    this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth, RealSteelGame.screenHeight - GameConfig.buttonHeight,
                            GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                    this.addHitArea(0, RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight,
                            27);
                    break;
                }
                if (!GameConfig.noticeAccepted) {
                    currentMenu = 5;
                    this.menuController.viewport.setBounds(GameConfig.listX, GameConfig.listY, RealSteelGame.screenWidth - GameConfig.listX,
                            RealSteelGame.screenHeight - (GameConfig.listY << 1));
                    final String text = RealSteelGame.textTable.get(118);
                    final int textLines = (this.menuController.viewport.height - (GameConfig.padding << 1)) / GameConfig.lineHeight;
                    this.renderer.scrollText.setText(text, textLines);
                    this.menuController.setRowData(currentMenu, null, null, 46, -1, 0, -1, 4, 27, 1);
                    GameState.visibleSlots = 4;
                    GameCanvas.prepareScreen();
                    this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                            RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                    this.addHitArea(0, RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth,
                            GameConfig.buttonHeight, 27);
                    this.addHitArea(RealSteelGame.centerX - (RealSteelGame.cornerSprites[2].width + (RealSteelGame.cornerSprites[2].width >> 1))
                            - (RealSteelGame.cornerSprites[2].width >> 1), RealSteelGame.screenHeight
                            - (RealSteelGame.frameSprites[0].height + (RealSteelGame.cornerSprites[0].height << 1))
                            - (GameConfig.arrowSize >> 1), GameConfig.arrowSize, GameConfig.arrowSize, 1);
                    this.addHitArea(RealSteelGame.centerX + (RealSteelGame.cornerSprites[2].width >> 1)
                            - (RealSteelGame.cornerSprites[2].width >> 1), RealSteelGame.screenHeight
                            - (RealSteelGame.frameSprites[0].height + (RealSteelGame.cornerSprites[2].height << 1))
                            - (GameConfig.arrowSize >> 1), GameConfig.arrowSize, GameConfig.arrowSize, 6);
                    break;
                }
                GameConfig.mode = 1;
                GameCanvas.switchState(2, true);
                GameConfig.loadStep = 0;
                break;
            case 5:
                // Accepting the notice sets noticeAccepted, so notice 5 is not shown again
                // until stats are reset (case 21).
                GameConfig.noticeAccepted = true;
                leftMenu = true;
                GameConfig.mode = 1;
                GameCanvas.switchState(2, true);
                GameConfig.loadStep = 0;
                break;
            case 6:
                if (this.menuController.slots[this.menuController.items[currentMenu].selected].value != -1
                        && this.menuController.slots[this.menuController.items[currentMenu].selected].value != -2) {
                    switch (this.menuController.slots[this.menuController.items[currentMenu].selected].value) {
                        // Value 6 turns sound off and swaps the label to 7. Value 7 turns sound
                        // on, swaps the label back to 6 and plays sound 1. The row's target, 6,
                        // then rebuilds this menu with the new label.
                        case 6:
                            GameConfig.soundTextId = 7;
                            RealSteelGame.soundEnabled = false;
                            this.renderer.pauseMusic();
                            break;
                        case 7:
                            GameConfig.soundTextId = 6;
                            RealSteelGame.soundEnabled = true;
                            this.renderer.pauseMusic();
                            this.renderer.playSound((byte) 1);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 9:
                // Left button on the exit prompt.
                RealSteelGame.exitGame();
                break;
            case 11:
                // Row 59 turns on download mode. Its target, 2, then shows the difficulty menu,
                // and a choice there leads to the download prompt.
                if (this.menuController.slots[this.menuController.items[currentMenu].selected].value == 59) {
                    downloadMode = true;
                }
                break;
            // After a successful download, download mode ends and pages and flags grow as in
            // loadPuzzleList. The page list then opens scrolled to its end, with the cursor on the
            // last row. With 4 pages and 3 rows, scrollOffset is 1 and cursorIndex is 2.
            case 14: {
                downloadMode = false;
                final int[] pageStarts = new int[this.renderer.puzzleCount / 10 + (GameConfig.puzzleData.counts[difficulty] + 1) / 10];
                for (int i = 0; i < pageStarts.length; ++i) {
                    pageStarts[i] = i * 10 + 1;
                }
                if (difficulty == this.renderer.elementaryCode) {
                    final byte[] grown = new byte[this.renderer.elementaryFlags.length + 10];
                    System.arraycopy(this.renderer.elementaryFlags, 0, grown, 0, this.renderer.elementaryFlags.length);
                    this.renderer.elementaryFlags = grown;
                } else if (difficulty == this.renderer.intermediateCode) {
                    final byte[] grown = new byte[this.renderer.intermediateFlags.length + 10];
                    System.arraycopy(this.renderer.intermediateFlags, 0, grown, 0, this.renderer.intermediateFlags.length);
                    this.renderer.intermediateFlags = grown;
                } else if (difficulty == this.renderer.expertCode) {
                    final byte[] grown = new byte[this.renderer.expertFlags.length + 10];
                    System.arraycopy(this.renderer.expertFlags, 0, grown, 0, this.renderer.expertFlags.length);
                    this.renderer.expertFlags = grown;
                }
                this.pageStarts = null;
                this.pageStarts = pageStarts;
                this.puzzleSetIndex = 3;
                currentMenu = 3;
                this.visibleCount = this.countNonNull(this.puzzleSetIndex);
                if (this.visibleCount > this.pageStarts.length) {
                    this.visibleCount = this.pageStarts.length;
                }
                this.cursorIndex = this.visibleCount - 1;
                this.scrollOffset = this.pageStarts.length - this.visibleCount;
                this.selectedLevel = this.savedCategories[this.puzzleSetIndex];
                GameState.visibleSlots = this.visibleCount + 3;
                GameCanvas.prepareScreen();
                this.layoutRows();
                GameCanvas.itemCount = this.visibleCount + 2;
                this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth, RealSteelGame.screenHeight - GameConfig.buttonHeight,
                        GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                break;
            }
            // Menu 18 clears the cursor and opens the download prompt.
            case 18:
                this.cursorIndex = 0;
                this.puzzleSetIndex = 22;
                currentMenu = 22;
                this.showMenu(currentMenu, false);
                return;
            case 19:
                // Confirming menu 19 shows the notice if it is not yet accepted, this time with -1
                // where case 4 passes 4. Otherwise the puzzle starts.
                if (!GameConfig.noticeAccepted) {
                    currentMenu = 5;
                    this.menuController.viewport.setBounds(GameConfig.listX, GameConfig.listY, RealSteelGame.screenWidth - GameConfig.listX,
                            RealSteelGame.screenHeight - (GameConfig.listY << 1));
                    final String text = RealSteelGame.textTable.get(118);
                    final int textLines = (this.menuController.viewport.height - (GameConfig.padding << 1)) / GameConfig.lineHeight;
                    this.renderer.scrollText.setText(text, textLines);
                    this.menuController.setRowData(currentMenu, null, null, 46, -1, 0, -1, -1, 27, 1);
                    GameState.visibleSlots = 4;
                    GameCanvas.prepareScreen();
                    this.addHitArea(RealSteelGame.screenWidth - GameConfig.buttonWidth,
                            RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                    this.addHitArea(0, RealSteelGame.screenHeight - GameConfig.buttonHeight, GameConfig.buttonWidth,
                            GameConfig.buttonHeight, 27);
                    this.addHitArea(RealSteelGame.centerX - (RealSteelGame.cornerSprites[2].width + (RealSteelGame.cornerSprites[2].width >> 1)) - (RealSteelGame.cornerSprites[2].width >> 1),
                            RealSteelGame.screenHeight - (RealSteelGame.frameSprites[0].height + (RealSteelGame.cornerSprites[0].height << 1)) - (GameConfig.arrowSize >> 1),
                            GameConfig.arrowSize, GameConfig.arrowSize, 1);
                    this.addHitArea(RealSteelGame.centerX + (RealSteelGame.cornerSprites[2].width >> 1) - (RealSteelGame.cornerSprites[2].width >> 1),
                            RealSteelGame.screenHeight - (RealSteelGame.frameSprites[0].height + (RealSteelGame.cornerSprites[2].height << 1)) - (GameConfig.arrowSize >> 1),
                            GameConfig.arrowSize, GameConfig.arrowSize, 6);
                    break;
                }
                GameConfig.mode = 1;
                GameCanvas.switchState(2, true);
                GameConfig.loadStep = 0;
                break;
            case 20:
                // Works like menu 6, but also sets hideBar, so showMenu stops resetting rowSpread
                // and transitionDuration. Turning sound on here also clears returnToMenu.
                if (this.menuController.slots[this.menuController.items[currentMenu].selected].value == 6) {
                    GameConfig.hideBar = true;
                    GameConfig.soundTextId = 7;
                    RealSteelGame.soundEnabled = false;
                    this.renderer.pauseMusic();
                }
                if (this.menuController.slots[this.menuController.items[currentMenu].selected].value == 7) {
                    GameConfig.hideBar = true;
                    GameConfig.soundTextId = 6;
                    RealSteelGame.soundEnabled = true;
                    this.renderer.pauseMusic();
                    this.renderer.playSound((byte) 1);
                    GameConfig.returnToMenu = false;
                }
                break;
            case 21:
                // Reset clears the three renderer counters, the puzzleData stats and each of the
                // levelSlots level scores, then rebuilds options menu 20.
                this.renderer.resetA = 0;
                this.renderer.resetB = 0;
                this.renderer.resetC = 0;
                // Clearing stats also clears noticeAccepted, so the first-play notice returns.
                // The return skips the follow-up navigation.
                GameConfig.puzzleData.clearStats();
                for (short slot = 0; slot < GameConfig.levelSlots; ++slot) {
                    this.renderer.levelScores[slot] = 0;
                }
                currentMenu = 20;
                this.showMenu(currentMenu, false);
                GameConfig.noticeAccepted = false;
                return;
            case 22:
                // prepare runs before the thread starts. paint then polls the downloader while
                // menu 13 is current.
                downloader.prepare();
                downloadThread = new Thread(downloader);
                downloadThread.start();
                break;
            case 25:
                // openUrl runs on its own thread, and any exception it throws is printed. The menu
                // returns to 0 at once without waiting for it.
                new Thread(new Runnable() {
                    public final void run() {
                        try {
                            renderer.openUrl(RealSteelMIDlet.upsellUrl);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }).start();
                playMenuSound = false;
                currentMenu = 0;
                this.showMenu(currentMenu, false);
                return;
            default:
                break;
        }
        // Follow-up navigation: target is the row's stored value. The item state is reset only
        // when the target differs from currentMenu. Menus 6 and 20 therefore rebuild themselves
        // and keep their selection, so the sound label refreshes in place.
        if (!leftMenu && this.menuController.hasSecondaryValue(currentMenu, index)) {
            final int target;
            final boolean changed;
            if ((target = this.menuController.getValue(currentMenu, index)) != currentMenu) {
                changed = true;
            } else {
                changed = false;
            }
            this.showMenu(target, changed);
        }
    }

}
