/*
 * Drives a J2ME puzzle game canvas: it reads the puzzle count from the application properties,
 * loads sprites, text and sounds over 25 paint calls, and then hands painting and pointer input to
 * a Controller that switches between an intro, a menu and a puzzle screen. While isLoadingScreen
 * is true, each render call runs one stage of advanceLoading, bumps GameConfig.stage and draws a
 * LOADING message; once the stage reaches 25, render paints through the controller instead.
 * processInput polls EventQueue and turns press and release events into controller key calls after
 * a hit test. Sprites, screen size and the text table are static, so screens and helpers such as
 * ScrollText read them directly, and the loading stages must run before those readers. Pause and
 * resume events, a guard that accepts only a 240-pixel-wide canvas, a tap-to-continue dialog and
 * per-difficulty unlock flags make up the rest of the shared state.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.RealSteelMIDlet;

/**
 * Real Steel J2ME Game
 */
public final class RealSteelGame extends GameBase
{
    // Core components
    private OverlayMenu overlayMenu;
    public TextDrawer textRenderer;
    public Controller controller;
    public GameConfig config;

    // State flags
    private boolean running;
    /**
     * render paints the controller only while this is false and running is true; loading stage 24
     * sets it false.
     */
    private boolean loading;
    /**
     * Stays false through loading and is set true at loading stage 24, so a pause before then
     * never raises the tap-to-continue dialog.
     */
    private boolean pauseShowsDialog;
    /**
     * While true, render paints the dialog instead of the controller, a resume event does not
     * restart the controller, and a pointer press only dismisses the dialog.
     */
    private boolean showingDialog;
    /**
     * Set by the press that dismisses the dialog so that handlePointerRelease drops the matching
     * release once.
     */
    private boolean dialogTapped;
    /**
     * True while the canvas width is not 240; render then shows only the rotate message.
     * processInput updates it on every call.
     */
    public boolean wrongOrientation;
    /**
     * Set together with wrongOrientation and cleared when the width is 240 again; while it is set,
     * handlePointerPress skips its hit test.
     */
    public boolean orientationChanged;

    // Sprite collections
    public static Sprite[] sprites1;
    public static Sprite[] sprites2;
    public static Sprite[] sprites3;
    public static Sprite[] sprites4;
    public static Sprite[] fontSprites;
    public static Sprite[] menuSprites;
    public static Sprite[] mainSprites;
    public static Sprite[] frameSprites;
    public static Sprite[] panelSprites;
    public static Sprite[] iconSprites;
    public static Sprite[] buttonSprites;
    public static Sprite[] dialogSprites;

    public int frameCount = 0;

    // Bar sprites
    public static Sprite[] barSprites;

    // Background sprites
    public static Sprite[] backgroundSprites;

    // Corner frame sprites
    public static Sprite[] cornerSprites;

    // HUD sprites
    public static Sprite[] hudSprites;

    public static Sprite[] levelSprites;

    public static Sprite[] titleSprites;

    public TileSet titleAnimation;

    // Animation player
    public AnimationPlayer animationPlayer;

    public Sprite[]   animationFrames;
    public TileSet    animationSheet;

    public byte animationFrame;

    // Text data
    public static StringTable textTable;
    public static TextLayout layoutHelper;

    // Progress bar
    public int loadPercent;
    /**
     * True from the constructor until GameConfig.stage reaches 25; while true, render drives
     * advanceLoading instead of the controller.
     */
    public boolean isLoadingScreen;

    // Singleton instance
    public static RealSteelGame instance;
    public static boolean soundEnabled;

    // Scroll text
    public ScrollText scrollText;

    // Screen constants
    public static int screenWidth;
    /**
     * screenWidth, screenHeight and their halves are refreshed by the resize event and at the
     * start of every advanceLoading call.
     */
    public static int screenHeight;
    public static int centerX;
    public static int centerY;

    public int introDelay = 0;

    public int elementaryLimit = 180;
    public int intermediateLimit = 300;
    public int expertLimit = 360;
    public int elementaryCode = 0;
    public int intermediateCode = 1;
    public int expertCode = 2;
    public int selected;
    public int pressCount = 0;
    public int holdCount = 0;

    /**
     * Filled at loading stage 24 from GameConfig.puzzleData.scores, one slot per difficulty.
     */
    public int[] levelScores = new int[3];
    public int bonusElementary = 100;
    public int bonusIntermediate = 300;
    public int bonusExpert = 500;
    public int elementaryRate = 2;
    public int intermediateRate = 4;
    public int expertRate = 5;
    public int pageOffset = 0;

    // Logo image
    public Image   logoImage;
    public Image   solvedIcon;
    public Image   lockIcon;

    // Title image
    public static Image   titleImage;

    public static int frameTicks = 0;

    public int loadStep = 3;

    public static int resetCounter = 0;

    // Menu data
    public PuzzleMenuScreen menuData;

    // Level names
    public String difficultyName = "Elementary";

    // Puzzle counts per difficulty
    public int elementaryBase = 1;
    public int intermediateBase = 1;
    public int elementaryCount = 0;
    public int intermediateCount = 0;
    public int expertCount = 0;

    // Application reference
    public MIDlet midlet;

    // Puzzle storage
    public byte[] elementaryFlags;
    /**
     * Unlock flags per difficulty, one byte per puzzle: 0 means locked and any other value
     * unlocked. The constructor sizes all three from NOOFPUZZLES.
     */
    public byte[] intermediateFlags;
    public byte[] expertFlags;
    /**
     * Copies of the three array lengths, taken right after the arrays are created.
     */
    public int puzzleCount;
    public int intermediateSize;
    public int expertSize;

    public int levelIndex;
    public boolean levelReady;
    public int selectedIndex;
    public int selectedCol;
    public int selectedRow;
    public int selectionDepth;

    // Key state
    public boolean[] pressedKeys;
    /**
     * Set at loading stage 9 when any of ten application properties is absent or empty; nothing in
     * this class clears it.
     */
    public static boolean invalidLicense = false;

    public static int ticksSinceStart = 0;
    public int idleCount = 0;

    // Input state
    public static int inputX;
    public static int inputY;
    public byte inputButton;

    // Hit test results
    public int[] hitResults;
    /**
     * Slot number from controller.findSlot for the latest press or release, passed with the hit to
     * keyDown or keyUp.
     */
    public int hitValue;

    // Frame timer
    public FrameTimer frameTimer;

    // Font
    public static Font labelFont = Font.getFont( 0 , 1 , 16 );

    // Animation frame
    public int dotsPhase;

    // === Timing ===
    public int dotsTimer = 0;

    // === Play state read by the screens ===
    public int tileSize;
    public int elapsedSeconds, sessionScore, penalty, winBonus;
    public int cursorX, cursorY;
    public int firstRow, firstCol, secondRow, secondCol;
    public boolean[] solvedPairs;
    public int resetA, resetB, resetC;
    public int blinkFrame;
    public static int menuState;
    public static int themeIndex;
    public static boolean isFullGame;

    // === Constructor ===

    public RealSteelGame( MIDlet midlet )
    {
        super( midlet );
        instance = this;
        this.midlet = midlet;

        // Get puzzle count from config
        String countStr = midlet.getAppProperty( "NOOFPUZZLES" );

        // Any value other than "1", "2" or "3" leaves all three counts at 0, so the flag arrays
        // below are empty and allUnlocked returns true for every difficulty.
        if ( countStr.equals( "1" ) ) {
            elementaryCount = 10;
            intermediateCount = 10;
            expertCount = 10;
        }

        if ( countStr.equals( "2" ) ) {
            elementaryCount = 20;
            intermediateCount = 20;
            expertCount = 20;
        }

        if ( countStr.equals( "3" ) ) {
            elementaryCount = 30;
            intermediateCount = 30;
            expertCount = 30;
        }

        // Initialize puzzle arrays
        elementaryFlags = new byte[elementaryCount];
        intermediateFlags = new byte[intermediateCount];
        expertFlags = new byte[expertCount];

        puzzleCount = elementaryFlags.length;
        intermediateSize = intermediateFlags.length;
        expertSize = expertFlags.length;

        // Reset state
        resetCounter = 0;
        frameTicks = 0;
        isLoadingScreen = true;
        // Stage 0 makes the first render call start the loading sequence from the top.
        GameConfig.stage = 0;

        // Load menu sprites for size calculation
        if ( menuSprites == null ) {
            // Menu and main sprites are loaded here only to read sizes. rowHeight comes from the
            // second main sprite and is set only when menuSprites was null on entry.
            menuSprites = ImageLoader.loadSprites( 18432 );
            mainSprites = ImageLoader.loadSprites( 57344 );
            GameConfig.rowHeight = mainSprites[1].height;
        }

        GameConfig.menuHeight = menuSprites[1].height;
        // The height is rounded up to even so rowHalfHeight is exact. Example: 23 becomes 24, and the
        // half is 12.
        if ( GameConfig.menuHeight % 2 != 0 ) {
            GameConfig.menuHeight++;
        }

        // Release menu sprites
        menuSprites = null;
        GameConfig.rowHalfHeight = GameConfig.menuHeight >> 1;

        // Hit result per input slot
        hitResults = new int[2];
    }

    // === Singleton ===

    public static RealSteelGame getInstance()
    {
        return instance;
    }

    // === Resource management ===

    private void initResources()
    {
        // loadBaseResources fills menuSprites and mainSprites. frameSprites is loaded only when
        // null, while titleImage and cornerSprites are always reloaded.
        loadBackground();
        loadBaseResources();
        titleImage = ImageLoader.loadImage( 34816 );
        if ( frameSprites == null )
        {
            frameSprites = ImageLoader.loadSprites( 8192 );
        }
        cornerSprites = ImageLoader.loadSprites( 30720 );
        loadLogo();
        loadBarSprites();
    }

    // === Resource release ===

    private void releaseResources()
    {
        // Drops references so the loaders fetch them again on the next initResources. mainSprites
        // and cornerSprites are not cleared here, but initResources reassigns both anyway.
        backgroundSprites = null;
        menuSprites = null;
        titleImage = null;
        frameSprites = null;
        releaseLogo();
        releaseBackground();
        releaseBarSprites();
    }

    // === Load base ===

    private static void loadBaseResources()
    {
        // An existing menuSprites array is reused, while mainSprites is always reloaded.
        if ( menuSprites == null )
        {
            menuSprites = ImageLoader.loadSprites( 18432 );
        }
        mainSprites = ImageLoader.loadSprites( 57344 );
    }

    // === Load background ===

    public static void loadBackground()
    {
        // Lazy load: a second call keeps the array already held. The bar sprite and logo loaders
        // below follow the same rule.
        if ( backgroundSprites == null )
        {
            backgroundSprites = ImageLoader.loadSprites( 14336 );
        }
    }

    // === Release background ===

    private static void releaseBackground()
    {
        backgroundSprites = null;
    }

    // === Bar sprites ===

    private static void loadBarSprites()
    {
        if ( barSprites == null )
        {
            barSprites = ImageLoader.loadSprites( 24576 );
        }
    }

    private static void releaseBarSprites()
    {
        barSprites = null;
    }

    // === Logo ===

    private void loadLogo()
    {
        if ( logoImage == null )
        {
            logoImage = ImageLoader.loadImage( 14337 );
        }
    }

    private void releaseLogo()
    {
        logoImage = null;
    }

    // === Menu background ===

    public final void loadMenuAssets()
    {
        // Frames are loaded before the sheet so a newly built sheet is bound to them. If the sheet
        // already exists, it keeps the frames it was given earlier. releaseMenuAssets clears both,
        // so they are rebuilt together.
        if    ( animationFrames == null )
        {
            animationFrames = ImageLoader.loadSprites(  29697  );
        }
        if ( animationSheet == null )
        {
            animationSheet = ImageLoader.loadTileset(  29696  );
            animationSheet.frames = animationFrames;
        }
    }

    // === Release menu background ===

    public final void releaseMenuAssets()
    {
        animationFrames = null;
        animationSheet = null;
    }

    // === Game sprites ===

    public final void loadGameAssets()
    {
        if ( animationPlayer == null )
        {
            // The player is created once and survives releaseGameAssets.
            animationPlayer = new AnimationPlayer();
        }
        if ( titleSprites == null )
        {
            // The title tileset is bound to its frames and to the player, and play(0) starts, only
            // when titleSprites was null. After releaseGameAssets this runs again and rebinds the
            // kept player.
            titleSprites = ImageLoader.loadSprites(2049);
            titleAnimation = ImageLoader.loadTileset(2048);
            titleAnimation.frames = titleSprites;
            animationPlayer.tileset = titleAnimation;
            animationPlayer.play(  0  );
        }
        if ( hudSprites == null )
        {
            hudSprites = ImageLoader.loadSprites(  40960  );
        }
        if ( levelSprites == null )
        {
            levelSprites = ImageLoader.loadSprites(  47104  );
        }
        // These four arrays are reloaded on every call, whether or not they are already held.
        iconSprites = ImageLoader.loadSprites(  35840  );
        buttonSprites = ImageLoader.loadSprites(  38912  );
        frameSprites = ImageLoader.loadSprites(  8192  );
        panelSprites = ImageLoader.loadSprites(  20480  );
    }

    // === Release game sprites ===

    public final void releaseGameAssets()
    {
        // frameSprites and the animation player are not cleared here.
        iconSprites = null;
        panelSprites = null;
        titleSprites = null;
        titleAnimation = null;
        buttonSprites = null;
        hudSprites = null;
        levelSprites = null;
    }

    public final void onEvent( int eventCode )
    {
        // Handles event codes 0, 1, 2 and 5, then passes every code, handled or not, on to the
        // base class's onEvent.
        switch ( eventCode )
        {
            // Screen resize
            case 0:
                // Code 0 recomputes the shared screen size and centre. Example: a 240x320 canvas
                // gives centerX 120 and centerY 160.
                screenWidth = super.canvasWidth;
                screenHeight = super.canvasHeight;
                centerX = screenWidth >> 1;
                centerY = screenHeight >> 1;
                break;

            // Pause
            case 1:
                // Stop overlay
                if ( overlayMenu != null )
                {
                    overlayMenu.stop();
                    overlayMenu.setActive( false );
                }
                // The controller exists only after loading stage 4, so it is touched only once the
                // loading screen is over; mode 1 also skips it.
                if ( !isLoadingScreen
                        && GameConfig.mode != 1 )
                {
                    // Pause controller
                    controller.clearTimer();
                }
                // A pause during play raises the tap-to-continue dialog, except while controller
                // handler 2 is current; that is the puzzle screen bound at loading stage 9.
                if ( pauseShowsDialog
                        && !isLoadingScreen
                        && GameConfig.mode != 1  )
                {
                    showingDialog = true;
                    if ( controller.getCurrentIndex() == 2 )
                    {
                        showingDialog = false;
                    }
                }
                if ( "SAMSUNG".equals( "NOKIA") && isLoadingScreen )
                {
                }
                break;

            // Resume
            case 2:
                super.onResume();
                // With the dialog up, the controller stays paused until a tap dismisses the dialog
                // in handlePointerPress.
                if ( !showingDialog
                        && !isLoadingScreen
                        && GameConfig.mode != 1  )
                {
                    controller.resume();
                }
                break;

            case 5:
                // Reactivate overlay
                if ( overlayMenu != null )
                {
                    overlayMenu.setActive( true );
                }
                // Code 5 reactivates sound output and, when the orientation is correct, logs the
                // current menu.
                if ( !wrongOrientation )
                {
                    logMenuState();
                }
                break;
        }
        super.onEvent( eventCode );
    }

    // === Update ===

    public final void processInput()
    {
        if ( running )
        {
            // Only a 240-pixel-wide canvas is accepted. changeState(1) is sent once on entering a
            // wrong width and changeState(2) once on leaving it; the flags stop repeats on later
            // calls.
            if ( 240 != getWidth() )
            {
                // Check orientation
                if ( !wrongOrientation )
                {
                    orientationChanged = true;
                    super.changeState( 1 );
                }
                wrongOrientation = true;
                orientationChanged = true;
            }
            else
            {
                if ( wrongOrientation )
                {
                    super.changeState( 2 );
                }
                wrongOrientation = false;
                orientationChanged = false;
            }
            // Check mode
            if ( GameConfig.mode != 1 )
            {
                // At most one event is taken per call, and after a press or release the method
                // returns at once.
                super.pollInput();
                // Process input event
                if ( EventQueue.pollEvent() )
                {
                    inputButton = EventQueue.getEventButton();
                    switch (  EventQueue.getEventType()  )
                    {
                    case 1:
                        inputX = EventQueue.getEventX();
                        inputY = EventQueue.getEventY();
                        // Handle press
                        handlePointerPress();
                        return;
                    case 3:
                        inputX = EventQueue.getEventX();
                        inputY = EventQueue.getEventY();
                        // Handle release
                        handlePointerRelease();
                        return;
                    case 2:
                        // Event type 2 only clears the controller's input state.
                        Controller.clearInput();
                        break;
                    }
                    return;
                }
            }
            else
            {
                // Idle update
                super.idleUpdate();
            }
        }
    }

    private void advanceLoading()
    {
        // Screen size is re-read at every stage, so the ScrollText built at stage 7 and later
        // layout see the current canvas.
        screenWidth = super.canvasWidth;
        screenHeight = super.canvasHeight;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;

        // Create input, controller and menu
        if ( GameConfig.stage == 4 )
        {
            // Stage 4 enables the event queue and builds config, controller and the menu screen.
            // Later stages use all three, so this stage must come first. Both dialog flags start
            // false here.
            EventQueue.setEnabled( true );
            pauseShowsDialog = false;
            showingDialog = false;
            config = new GameConfig();
            controller = new Controller();
            controller.init( 3 , config );
            menuData = new PuzzleMenuScreen();
        }

        // Load sprites
        if ( GameConfig.stage == 5 )
        {
            // Stage 5 loads the fonts and string table that stage 6 measures and stage 7 lays out.
            sprites1 = ImageLoader.loadSprites( 17408 );
            ImageLoader.loadBytes( 52224 );
            sprites2 = ImageLoader.loadSprites( 17409 );
            sprites3 = ImageLoader.loadSprites( 26624 );
            sprites4 = ImageLoader.loadSpritesFrom( 26624,  ImageLoader.loadBytes( 26626 ) );
            fontSprites = ImageLoader.loadSprites( 25600 );
            textTable = ImageLoader.loadStringTable( 11264 );
        }

        // Measure fonts
        if ( GameConfig.stage == 6 )
        {
            // Create text renderer
            textRenderer = new TextDrawer();
            // Measure for each font
            textRenderer.setFont( sprites3 );
            // Each line height is cast to a byte, so it must fit in -128..127. The renderer is
            // left on the sprites1 font afterwards.
            GameConfig.hintLineHeight = (  byte  )  textRenderer.lineHeight();
            textRenderer.setFont( fontSprites );
            GameConfig.lineHeight = (  byte  )  textRenderer.lineHeight();
            textRenderer.setFont( sprites1 );
            GameConfig.dialogHeight = (  byte  )  textRenderer.lineHeight();
        }

        // Create text layout and scroll text
        if ( GameConfig.stage == 7 )
        {
            // Stage 7 builds the shared TextLayout and resets config before ScrollText is created.
            layoutHelper = new TextLayout(this);
            config.reset();
            // Needs config from stage 4. ScrollText reads screenWidth, which advanceLoading
            // sets at the start of every call.
            scrollText = new ScrollText(this);
        }

        // Initialize sound and frame timer
        if ( GameConfig.stage == 8 )
        {
            // Stage 8 loads the five sounds and makes a looping frame timer with a 70 ms period,
            // which stage 9 hands to the intro screen only.
            initSounds();
            frameTimer = new FrameTimer();
            // Configure intervals
            frameTimer.enabled = true;
            frameTimer.looping = true;
            frameTimer.periodMs = 70L;
        }

        // Register screens and load resources
        if ( GameConfig.stage >= 9 && GameConfig.stage < 23 )
        {
            // Only stage 9 does work in this range; stages 10 to 23 are empty passes that just
            // advance the progress figure.
            if ( GameConfig.stage == 9 )
            {
                // Bind intro screen with frame timer
                controller.setHandler( 0 , new IntroScreen() , frameTimer );
                // Bind menu screen
                controller.setHandler( 1 , menuData , null );
                // Bind game screen
                controller.setHandler( 2 , new PuzzleScreen() , null );
                // Initialize level manager
                GameConfig.puzzleData = Level.create();
                // puzzleData must exist before stage 24 copies its scores and before
                // getPuzzleCount is used.
                GameConfig.puzzleData.init();
                // Load images
                releaseResources();
                initResources();
                // Set panel size
                GameConfig.buttonWidth    = frameSprites[0].width;
                GameConfig.buttonHeight   = frameSprites[0].height;
                // Check license
                String  ImageID         = midlet.getAppProperty( "DownloadURL");
                String  ManufactName    = midlet.getAppProperty( "ValidateURL");
                String  ManufactNmber   = midlet.getAppProperty( "Item_ID");
                String  PurchaseDate    = midlet.getAppProperty( "Manufacturer_Name");
                String  PurchaseTime    = midlet.getAppProperty( "Price_ID");
                String  PurchaseType    = midlet.getAppProperty( "id");
                String  ImageURL        = midlet.getAppProperty( "opid");
                String  National        = midlet.getAppProperty( "server");
                String  Free2           = midlet.getAppProperty( "x-up-calling-line-id");
                String  Name            = midlet.getAppProperty( "x-up-subno");
                if ( ImageID == null
                        || ImageID.equals( "")
                        || ManufactName == null
                        || ManufactName.equals( "")
                        || ManufactNmber == null
                        || ManufactNmber.equals( "")
                        || PurchaseDate == null
                        || PurchaseDate.equals( "")
                        || PurchaseTime == null
                        || PurchaseTime.equals( "")
                        || PurchaseType == null
                        || PurchaseType.equals( "")
                        || ImageURL == null
                        || ImageURL.equals( "")
                        || National == null
                        || National.equals( "")
                        || Free2 == null
                        || Free2.equals( "")
                        || Name == null
                        || Name.equals( ""))
                {
                    // Set flag
                    invalidLicense = true;
                }
            }
        }

        // Finish loading
        if ( GameConfig.stage == 24 )
        {

            // Copy level counts
            for ( int i = 0; i < GameConfig.levelSlots; i++ )
            {
                // levelScores has 3 slots, so GameConfig.levelSlots must not exceed 3.
                levelScores[i] = GameConfig.puzzleData.scores[i];
            }
            // Start in IntroScreen
            controller.requestSelect( 0 , true );
            // Exit loading
            loading = false;
            // Next state
            running = true;
            // From now on a pause shows the dialog
            pauseShowsDialog = true;
        }
    }

    /**
     * Called once per frame, and one of three paths runs: the rotate message, a loading step, or
     * dialog or controller painting.
     */
    public final void render( Graphics g )
    {
        // Clip
        g.setClip(
                0 ,
                0 ,
                getWidth()  ,
                getHeight()
        );

        // Also checks the live width, so the message appears on the same frame the width changes,
        // even before processInput updates the flag.
        if ( wrongOrientation
                || (  240  != getWidth()  )  )
        {
            // Get dimensions
            int     width   = getWidth();
            int     height  = getHeight();
            // Fill background
            g.setColor(  0xFFFFFF  );
            g.fillRect(
                    0 ,
                    0 ,
                    width ,
                    height
            );
            // Draw text
            g.setColor(  0x000000  );
            g.setFont( labelFont );
            // The two lines are stacked around the centre: the first top edge is half a line above
            // centre, the second half a line below. Anchor 20 is TOP|LEFT, so x is the left edge.
            // Example: height 320 and font height 20 give y values of 140 and 160.
            int     stringWidth = labelFont.stringWidth(  "PLEASE SWITCH THE SCREEN"  );
            int     stringHeight = labelFont.getHeight();
            g.drawString(
                    "PLEASE SWITCH THE SCREEN" ,
                    ( width - stringWidth ) >> 1 ,
                    ( ( height - stringHeight ) >> 1 ) - ( stringHeight >> 1 ) ,
                    20
            );
            g.drawString(
                    "BACK TO THE PORTRAIT MODE" ,
                    (  width - labelFont.stringWidth(  "BACK TO THE PORTRAIT MODE"  )  ) >> 1 ,
                    ( ( height - stringHeight ) >> 1 ) + ( stringHeight >> 1 ) ,
                    20
            );
        }
        else
        {
            if ( !isLoadingScreen )
            {
                // Show dialog
                if ( showingDialog )
                {
                    // The dialog text is centred on one sprites1 line. With screenHeight 320 and
                    // dialogHeight 16, y is (320 - 16) >> 1 = 152, because subtraction binds
                    // before the shift.
                    g.setColor( 255 , 255 , 255 );
                    g.fillRect(
                            0 ,
                            0 ,
                            screenWidth ,
                            screenHeight
                    );
                    textRenderer.setFont( sprites1 );
                    textRenderer.drawText(
                            g ,
                            textTable.get( 4 ) ,
                            screenWidth >> 1 ,
                            screenHeight - GameConfig.dialogHeight >> 1 ,
                            17
                    );
                }
                else
                {
                    // Paint controller
                    if ( running && !loading )
                    {
                        // Requires running, which loading stage 24 sets, and loading false.
                        controller.update( g );
                    }
                }
            }
            else
            {
                // Advance loading
                advanceLoading();
                g.setColor(  0x000000  );
                // Fill background
                g.fillRect(  0  ,  0  ,  screenWidth  ,  screenHeight  );
                // Increment load stage
                if ( GameConfig.stage < 100 )
                {
                    // advanceLoading has already run for the old value, so stages 0 to 24 each run
                    // exactly once, one per frame. The cap at 100 keeps the counter bounded.
                    GameConfig.stage++;
                }
                // Compute percentage
                loadPercent = GameConfig.stage * 100 / 25;
                // Integer division gives the percentage: stage 12 gives 48 and stage 25 gives 100.
                if ( loadPercent >= 100 )
                {
                    loadPercent = 100;
                }
                // Set font
                g.setColor( 0xFFFFFF);
                g.setFont( labelFont );
                // Get dimensions
                int     width   = getWidth();
                int     height  = getHeight();
                // Draw animated progress
                int     stringWidth = labelFont.stringWidth(  "LOADING..."  );
                int     stringHeight = labelFont.getHeight();
                // The dots follow stage % 10: 0-1 none, 2-4 one, 5-7 two, 8-9 three. Every variant
                // is placed using the width of "LOADING...", so its left edge stays put as dots
                // are added.
                int     animPhase = GameConfig.stage % 10;
                if ( animPhase >= 0 && animPhase < 2 )
                {
                    g.drawString(  "LOADING",  (  width  -  stringWidth  )  >>  1  ,  (  height  -  stringHeight  )  >>  1  ,  20  );
                }
                else if ( animPhase >= 2 && animPhase < 5 )
                {
                    g.drawString(  "LOADING.",  (  width  -  stringWidth  )  >>  1  ,  (  height  -  stringHeight  )  >>  1  ,  20  );
                }
                else if ( animPhase >= 5 && animPhase < 8 )
                {
                    g.drawString(  "LOADING..",  (  width  -  stringWidth  )  >>  1  ,  (  height  -  stringHeight  )  >>  1  ,  20  );
                }
                else if ( animPhase >= 8 && animPhase <= 10 )
                {
                    g.drawString(  "LOADING...",  (  width  -  stringWidth  )  >>  1  ,  (  height  -  stringHeight  )  >>  1  ,  20  );
                }
                // Check complete
                if ( GameConfig.stage >= 25 )
                {
                    // After the increment to 25, stage 24 has already run, so later frames go to
                    // the controller.
                    isLoadingScreen = false;
                }
            }
        }
    }

    // === Text with animated dots ===

    public final void paintTextWithDots( Graphics g )
    {
        // Draws table string 63 centred, with 0 to 4 trailing dot groups that cycle over time.
        paintBackground( g );
        textRenderer.setFont( fontSprites );
        // The width is measured without dots, so the text starts at the same x in every phase and
        // the dots grow to the right.
        int     stringWidth = textRenderer.textWidth( textTable.get(  63  ).toUpperCase() );
        GameConfig.timer.tick();
        // dotsTimer is cleared only when dotsPhase wraps from 9 to 0, so once it passes
        // dotsInterval the phase advances on every call until that wrap.
        dotsTimer += GameConfig.timer.getDelta();
        if (  dotsTimer  >  GameConfig.dotsInterval  ) {
            dotsPhase++;
            if ( dotsPhase >= 10 ) {
                dotsPhase = 0;
                dotsTimer = 0;
            }
        }
        // Phases map in pairs: 0-1 no dots, 2-3 one, 4-5 two, 6-7 three, 8-9 four.
        switch ( dotsPhase )
        {
        case 0:
        case 1:
            textRenderer.drawText(
                    g ,
                    textTable.get( 63 ).toUpperCase() ,
                    centerX - ( stringWidth >> 1 ) ,
                    centerY - ( GameConfig.lineHeight >> 1 ) ,
                    20
            );
            break;
        case 2:
        case 3:
            textRenderer.drawText(
                    g ,
                    (  new StringBuffer(  textTable.get( 63 ).toUpperCase()  )  ).append(  " ."  ).toString() ,
                    centerX - ( stringWidth >> 1 ) ,
                    centerY - ( GameConfig.lineHeight >> 1 ) ,
                    20
            );
            break;
        case 4:
        case 5:
            textRenderer.drawText(
                    g ,
                    (  new StringBuffer(  textTable.get( 63 ).toUpperCase()  )  ).append(  " . ."  ).toString() ,
                    centerX - ( stringWidth >> 1 ) ,
                    centerY - ( GameConfig.lineHeight >> 1 ) ,
                    20
            );
            break;
        case 6:
        case 7:
            textRenderer.drawText(
                    g ,
                    (  new StringBuffer(  textTable.get( 63 ).toUpperCase()  )  ).append(  " . . ."  ).toString() ,
                    centerX - ( stringWidth >> 1 ) ,
                    centerY - ( GameConfig.lineHeight >> 1 ) ,
                    20
            );
            break;
        case 8:
        case 9:
            textRenderer.drawText(
                    g ,
                    (  new StringBuffer(  textTable.get( 63 ).toUpperCase()  )  ).append(  " . . . ."  ).toString() ,
                    centerX - ( stringWidth >> 1 ) ,
                    centerY - ( GameConfig.lineHeight >> 1 ) ,
                    20
            );
            break;
        }
    }

    public final void paintTextWithButton( Graphics g )
    {
        // Each info screen paints the mirrored background, then its text and soft keys through
        // config.drawSoftKeys.
        paintBackground( g );
        textRenderer.setFont( fontSprites );
        // String 62 is centred on centerX by subtracting half its measured width. Vertically, one
        // fontSprites line is centred on centerY.
        int     stringWidth = textRenderer.textWidth( textTable.get(  62  ).toUpperCase() );
        textRenderer.drawText(
                g ,
                textTable.get( 62 ).toUpperCase() ,
                centerX - ( stringWidth >> 1 ) ,
                centerY - ( GameConfig.lineHeight >> 1 ) ,
                20
        );
        config.drawSoftKeys(
                -1 ,
                33 ,
                g
        );
    }

    // === Credits ===

    public final void paintCredits( Graphics g )
    {
        paintBackground( g );
        textRenderer.setFont( fontSprites );
        layoutHelper.draw(
                g ,
                0 ,
                MenuList.infoY ,
                17
        );
        config.drawSoftKeys(
                -1 ,
                33 ,
                g
        );
    }

    // === Help ===

    public final void paintHelp( Graphics g )
    {
        paintBackground( g );
        // Help text uses the sprites2 font, while credits use fontSprites.
        textRenderer.setFont( sprites2 );
        layoutHelper.draw(
                g ,
                0 , 
                MenuList.infoY ,
                17
        );
        config.drawSoftKeys(
                2 , 
                3 , 
                g
        );
    }

    // === Options ===

    public final void paintOptions( Graphics g )
    {
        paintBackground( g );
        textRenderer.setFont( fontSprites );
        int     stringWidth = textRenderer.textWidth( textTable.get(  64  ).toUpperCase() );
        textRenderer.drawText(
                g ,
                textTable.get( 64 ).toUpperCase() ,
                centerX - ( stringWidth >> 1 ) ,
                centerY - ( GameConfig.lineHeight >> 1 ) ,
                20
        );
        config.drawSoftKeys(
                27 ,
                -1 ,
                g
        );
    }

    // === Paint frame ===

    public static void paintFrame( Graphics g , int width , int height , int[] colors )
    {
        // Centres a box of width + 6 by height + 6 on the screen; subtraction binds before >>.
        // Example: screenWidth 240 and width 100 give x 67, so the box spans 67 to 173 and is
        // centred at 120.
        int     x = screenWidth - 6 - width >> 1;
        int     y = screenHeight - 6 - height >> 1;
        // colors must hold at least 5 colours. They are filled as nested rectangles inset by 0, 2,
        // 4, 5 and 6 px, and the innermost is width - 6 by height - 6.
        g.setColor( colors[0] );
        g.fillRect(
                x ,
                y ,
                width + 6 ,
                height + 6
        );
        g.setColor( colors[1] );
        g.fillRect(
                x + 2 ,
                y + 2 ,
                width + 6 - 4 ,
                height + 6 - 4
        );
        g.setColor( colors[2] );
        g.fillRect(
                x + 4 ,
                y + 4 ,
                width + 6 - 8 ,
                height + 6 - 8
        );
        g.setColor( colors[3] );
        g.fillRect(
                x + 5 ,
                y + 5 ,
                width + 6 - 10 ,
                height + 6 - 10
        );
        g.setColor( colors[4] );
        g.fillRect(
                x + 6 ,
                y + 6 ,
                width + 6 - 12 ,
                height + 6 - 12
        );
    }

    // === Paint background ===

    public static void paintBackground( Graphics g )
    {
        // The background is centred vertically but clamped at 0, so a sprite taller than the
        // screen is pinned to the top instead of starting above it. The left copy ends at centerX.
        int     y = centerY - (  backgroundSprites[0].height >> 1  );
        if ( y < 0 )
        {
            y = 0;
        }
        // Left
        backgroundSprites[0].draw(
                g ,
                centerX - backgroundSprites[0].width ,
                y ,
                0
        );
        // Right
        backgroundSprites[0].draw(
                g ,
                centerX + backgroundSprites[0].width ,
                y ,
                2
        );
    }

    // === Title ===

    public final void paintTitle( Graphics g , int title )
    {
        // Draw text
        textRenderer.setFont( fontSprites );
        // The title string is centred horizontally, and its top sits at the logo's bottom edge.
        int stringWidth = textRenderer.textWidth(  textTable.get(  title  ).toUpperCase()  );
        int x = centerX - ( stringWidth >> 1 );
        // Draw logo
        g.drawImage(
                logoImage ,
                centerX - ( logoImage.getWidth() >> 1 ) ,
                0 ,
                20
        );
        int y = 0;
        y += logoImage.getHeight();
        textRenderer.drawText(
                g ,
                textTable.get(  title  ).toUpperCase() ,
                x ,
                y ,
                20
        );
        // The renderer is left on sprites1, so callers that draw after the title get that font.
        textRenderer.setFont( sprites1 );
    }

    // === Logo ===

    public final void paintLogo( Graphics g )
    {
        // Draw logo
        g.drawImage(
                logoImage ,
                centerX - ( logoImage.getWidth() >> 1 ) ,
                0 ,
                20
        );
    }

    // === Paint background and logo ===

    public final void paintBackgroundLogo( Graphics g )
    {
        // Paints the same as paintBackground followed by paintLogo, in that order, so the logo
        // lies over the background.
        int     y = centerY - (  backgroundSprites[0].height >> 1  );
        if ( y < 0 )
        {
            y = 0;
        }
        // Left
        backgroundSprites[0].draw(
                g ,
                centerX - backgroundSprites[0].width ,
                y ,
                0
        );
        // Right
        backgroundSprites[0].draw(
                g ,
                centerX + backgroundSprites[0].width ,
                y ,
                2
        );
        // Draw logo
        g.drawImage(
                logoImage ,
                centerX - ( logoImage.getWidth() >> 1 ) ,
                0 ,
                20
        );
    }

    // === Button handlers ===

    private void handlePointerPress()
    {
        // The slot is reset first so a stale hit is never kept when the hit test is skipped.
        // inputButton indexes a 2-slot array, so it must be 0 or 1.
        hitResults[inputButton] = -1;
        // Check dialog state
        if ( !isLoadingScreen
                && !showingDialog
                && !orientationChanged )
        {
            // Find hit
            hitResults[inputButton] = controller.findHit(
                    inputX ,
                    inputY
            );
            // hitValue is refreshed even when the hit test finds nothing.
            hitValue = controller.findSlot(
                    inputX ,
                    inputY
            );
            // A result of -1 means no hit, and the method stops without a key event.
            if ( hitResults[inputButton] == -1 )
            {
                return;
            }
            // Only button 0 is forwarded to the controller; for other buttons the hit is recorded
            // and nothing else happens.
            if ( inputButton == 0 )
            {
                controller.keyDown(
                        hitResults[0] ,
                        hitValue
                );
            }
        }
        // This check comes after the hit block, so while the dialog is up the controller gets no
        // keyDown and the tap only dismisses the dialog.
        if ( showingDialog )
        {
            // Any tap closes the dialog
            hitResults[0] = 1;
            if ( hitResults[0] != -1 )
            {
                showingDialog = false;
                dialogTapped = true;
                // Dismiss dialog
                controller.resume();
                logMenuState();
            }
        }
    }

    private void handlePointerRelease()
    {
        // The release of the tap that closed the dialog reaches no screen.
        if ( dialogTapped )
        {
            dialogTapped = false;
            return;
        }
        // Unlike a press, a release is hit tested even while the dialog is up or the orientation
        // is wrong.
        hitResults[inputButton] = -1;
        hitResults[inputButton] = controller.findHit(
                inputX ,
                inputY
        );
        hitValue = controller.findSlot(
                inputX ,
                inputY
        );
        if ( hitResults[inputButton] == -1 )
        {
            return;
        }
        if ( inputButton == 0 )
        {
            controller.keyUp(
                    hitResults[0] ,
                    hitValue
            );
        }
        // Input is cleared only after a release that hit something, because a miss returns before
        // this line.
        Controller.clearInput();
    }

    // === Exit game ===

    public static void exitGame()
    {
        RealSteelMIDlet.getInstance().destroyApp( false );
    }

    // === Check puzzle unlocked ===

    public final boolean isUnlocked( int index , String difficulty )
    {
        // Get flags
        if ( difficulty.equals( "Elementary" ) )
        {
            // Any nonzero flag counts as unlocked. index must lie within the chosen array, whose
            // length comes from NOOFPUZZLES, and an unknown difficulty name returns false.
            if ( elementaryFlags[index] == 0 )
            {
                return false;
            }
            return true;
        }
        else if ( difficulty.equals( "Intermediate" ) )
        {
            if ( intermediateFlags[index] == 0 )
            {
                return false;
            }
            return true;
        }
        else if ( difficulty.equals( "Expert" ) )
        {
            if ( expertFlags[index] == 0 )
            {
                return false;
            }
            return true;
        }
        return false;
    }

    // === Unlock puzzle ===

    public final boolean unlock( int index , String difficulty )
    {
        // Unlock puzzle
        if ( difficulty.equals( "Elementary" ) )
        {
            // Only a 0 flag is changed to 1, and an unknown difficulty name changes nothing.
            if ( elementaryFlags[index] == 0 )
            {
                elementaryFlags[index] = 1;
            }
        }
        else if ( difficulty.equals( "Intermediate" ) )
        {
            if ( intermediateFlags[index] == 0 )
            {
                intermediateFlags[index] = 1;
            }
        }
        else if ( difficulty.equals( "Expert" ) )
        {
            if ( expertFlags[index] == 0 )
            {
                expertFlags[index] = 1;
            }
        }
        return false;
    }

    // === Get puzzle count ===

    public final int getPuzzleCount( String difficulty )
    {
        int count = 0;
        // Return count
        if ( difficulty.equals( "Elementary" ) )
        {
            // The count is the NOOFPUZZLES count plus the level data's count plus one. Example: 10
            // + 2 + 1 gives 13. An unknown name returns 0. puzzleData from loading stage 9 must
            // exist.
            count = elementaryCount + GameConfig.puzzleData.counts[0] + 1;
        }
        else if ( difficulty.equals( "Intermediate" ) )
        {
            count = intermediateCount + GameConfig.puzzleData.counts[1] + 1;
        }
        else if ( difficulty.equals( "Expert" ) )
        {
            count = expertCount + GameConfig.puzzleData.counts[2] + 1;
        }
        return count;
    }

    // === Check unlocked ===

    public final boolean allUnlocked( String difficulty )
    {
        // Get flags
        byte[] flags = null;
        // The name must be one of the three, because otherwise flags stays null and reading
        // flags.length throws NullPointerException.
        if ( difficulty.equals( "Elementary" ) )
        {
            flags = elementaryFlags;
        }
        else if ( difficulty.equals( "Intermediate" ) )
        {
            flags = intermediateFlags;
        }
        else if ( difficulty.equals( "Expert" ) )
        {
            flags = expertFlags;
        }
        // Check all unlocked
        for ( int i = 0; i < flags.length; i++ )
        {
            // An empty array never enters this check, so the method returns true.
            if ( flags[i] == 0 )
            {
                return false;
            }
        }
        return true;
    }

    // === Config sound ===

    private void initSounds()
    {
        // Creates the five-slot OverlayMenu once and loads each of slots 0 to 4 only if it is not
        // yet loaded, so repeated calls load nothing more. The loader cache is cleared afterwards.
        if ( overlayMenu == null )
        {
            overlayMenu = new OverlayMenu( this , 5 );
        }
        if ( !overlayMenu.isLoaded( 0 ) )
        {
            overlayMenu.loadSound(
                    0 ,
                    7168,
                    1 ,
                    1
            );
        }
        if ( !overlayMenu.isLoaded(  1 ) )
        {
            overlayMenu.loadSound(
                    1 ,
                    6144,
                    1 ,
                    1
            );
        }
        if ( !overlayMenu.isLoaded(  2 ) )
        {
            overlayMenu.loadSound(
                    2 ,
                    41984,
                    1 ,
                    1
            );
        }
        if ( !overlayMenu.isLoaded(  3 ) )
        {
            overlayMenu.loadSound(
                    3 ,
                    44032,
                    1 ,
                    1
            );
        }
        if ( !overlayMenu.isLoaded(  4 ) )
        {
            overlayMenu.loadSound(
                    4 ,
                    43008,
                    1 ,
                    1
            );
        }
        // Clean cache
        ImageLoader.clearCache();
    }

    // === Play overlay ===

    public final void playSound( byte index )
    {
        // Check sound enabled
        if ( soundEnabled )
        {
            // Create overlay
            if ( overlayMenu == null )
            {
                // Initialize sound
                initSounds();
            }
            // Set overlay target
            if (  !overlayMenu.isPlaying(  0  )  )
            {
                // Select item
                overlayMenu.setActive( true );
                // A sound starts only when overlayMenu.isPlaying(0) is false; otherwise the
                // request is dropped.
                overlayMenu.play( index );
            }
        }
    }

    // === Pause overlay ===

    public final void pauseMusic()
    {
        // Clear overlay
        if ( overlayMenu != null)
        {
            // Does to the overlay the same as the pause event.
            overlayMenu.stop();
            // Deactivate
            overlayMenu.setActive(  false  );
        }
    }

    // === Log menu state ===

    private void logMenuState()
    {
        // Check sound
        if ( soundEnabled
                && !showingDialog
                && controller.getCurrentIndex() == 1 )
        {
            // Print current menu
            System.out.println(
                    new StringBuffer( "CMenu.current_menu =").append( PuzzleMenuScreen.currentMenu).toString()
            );
        }
    }

}
