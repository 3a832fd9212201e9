/*
 * Runs a 10-by-10 character-grid puzzle screen where the player picks the two ends of a straight
 * line, and each pick is checked against the level's list of end points. Each repaint calls
 * updateState, which advances loading, the clock, the pair ticker and pair checks for the current
 * GameConfig.mode, and then drawState, which paints that same mode. Commands reach onKey, which
 * moves the cursor and records picked ends; through onMenuSelect and handleAction it also switches
 * modes and re-registers the hit areas each mode needs. Static fields such as board, round,
 * foundCells and foundRound hold the level state these methods share. movers[0].active marks a
 * running match animation, which pauses the clock, blocks input and hides the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PuzzleScreen extends GameCanvas {

  /**
   * Set when the results screen opens and the card count actually rises; drawStats then shows text
   * 123 as its header instead of the puzzle number.
   */
  public boolean newCardUnlocked;

  /**
   * The shared game object, taken from RealSteelGame.instance in the constructor; it carries the
   * level index, difficulty, scores, cursor and text renderer that almost every method here reads.
   */
  public RealSteelGame game;

  public GameConfig config;

  /**
   * Static, so every PuzzleScreen shares one board; the constructor replaces it with a fresh Board
   * each time a screen is built.
   */
  public static Board board;

  /**
   * Built on loading step 1 with allocate(10,4), then used by openMenu, onMenuSelect and the mode
   * 2 painter.
   */
  public static MenuList menu;

  /**
   * Page of the open menu: 0 is the in-game menu, 2 a scrolling text page and 3 a confirm page, as
   * set up in openMenu. It goes back to 0 when the screen loses focus.
   */
  public static int menuIndex;

  /**
   * Loading progress, recomputed on each loading frame as loadStep*100/25 and capped at 100.
   */
  public int loadPercent;

  public static Image bg;

  /**
   * Top-left pixel of the cell being drawn; drawBoard rewrites both for every cell before it uses
   * them.
   */
  public int cellX = 0;
  public int cellY = 0;

  // first and second end of the line being selected
  public static boolean firstPicked = false;
  public static boolean secondPicked = false;

  /**
   * Result of the last pairMatches call made by processPair; startLevel clears it.
   */
  public boolean matched = false;

  // cells already found and the round in which each was found
  public static boolean[][] foundCells = new boolean[10][10];
  public static int[][] foundRound = new int[10][10];

  /**
   * Number of pairs matched so far in this level. It starts at 0 and rises by one per match in
   * processPair, and reaching board.pairCount marks the level done; foundRound stores its value
   * for each revealed cell.
   */
  public static int round = 0;

  /**
   * Cells painted in the highlight colour behind the letters. updateState wipes it every frame
   * unless autoPlay is on, so only hint lines made in autoPlay last between frames.
   */
  public boolean[][] selected = new boolean[10][10];

  // hints management
  public boolean showHint = false;

  /**
   * Gives the per-frame delta in milliseconds for the play clock; it is reset together with
   * millis, seconds and minutes whenever play restarts.
   */
  public FrameTimer timer;

  /**
   * Millisecond part of the play clock, carried into seconds once it passes 999.
   */
  public int millis;

  /**
   * Play clock, ticked in updateState. millis stays within 0..999.
   */
  public static int seconds;
  public static int minutes;

  /**
   * Score a difficulty's levelScores must reach for the complete screen (mode 8) to follow the
   * stats; some exits from that screen double it, so 20000 becomes 40000.
   */
  public int targetScore = 20000;

  /**
   * Frames spent in mode 10. At GameConfig.transitionLength play returns to mode 3, and a select
   * press sets it straight to that length.
   */
  public int transitionFrames = 0;

  /**
   * Eleven cell animations, one per cell of the line just matched; a straight line in a 10-by-10
   * grid covers at most 10 cells, so there are always enough. movers[0] is the first one started
   * for a match, and its active flag is what the rest of the screen checks.
   */
  public Mover[] movers;

  /**
   * Counts mover stops near the end of a level and then frames, and drives the end-of-level and
   * last-pair handling in drawBoard.
   */
  public int delayCount;

  /**
   * Loaded on the first lose-screen paint and set to null on retry or exit, so it is loaded again
   * the next time.
   */
  public Image loseImage;

  /**
   * Inset by GameConfig.margin on each side; for a 240-px wide screen and margin 8 it spans x 8 to
   * 232, width 224.
   */
  public Panel panel;

  /**
   * Board background, loaded in loadResources and drawn at boardX, boardY; releaseImages sets it
   * to null.
   */
  public Image boardImage;

  /**
   * Set once delayCount reaches delayStart + tolerance, and used on that same frame unless the
   * mode is 5.
   */
  public boolean resultsReady = false;

  /**
   * The delayCount value captured once the last movers finish; 0 means nothing is captured yet.
   */
  public int delayStart = 0;

  /**
   * Blink counter for the cursor, cycling 0 to 5; drawCursor reads and advances it.
   */
  public int cursorFrame;

  /**
   * Set by layoutPairList when the pairs do not fit on one page; it turns on the arrow keys and
   * arrow sprites in mode 7.
   */
  public boolean listScrolls = false;

  /**
   * Number of pair rows shown at once; totalRowCount is the number of pairs.
   */
  public int rowCount = 0;

  public int totalRowCount;

  /**
   * Both come from the text renderer, and each list row advances by their sum.
   */
  public int lineHeight;

  public int spaceHeight;

  /**
   * Height available to the pair list, made even; pageH is the height all rows would need.
   */
  public int listHeight;

  public int pageH;

  /**
   * First pair shown in the list; onKey keeps it between 0 and totalRowCount - rowCount.
   */
  public int startIndex = 0;

  /**
   * Room per arrow taken off listHeight when the list scrolls: 10 px on screens up to 320 px high
   * and 30 px above that, removed four times.
   */
  public int lineSize;

  /**
   * Image for the complete screen when isFullGame is true, loaded on its first paint.
   */
  public Image victoryImage;

  /**
   * Sets up the screen: takes the shared game and config, insets the panel by the margin, and
   * creates the clock timer, a fresh static board and the eleven movers. Level data is loaded
   * later by the loading steps.
   */
  public PuzzleScreen() {
      game = RealSteelGame.instance;
      behavior.drawOnExpire = true;
      config = (GameConfig) GameCanvas.getConfig();
      panel = new Panel();
      // margin<<1 removes the margin from both sides at once.
      panel.setBounds(
          GameConfig.margin,
          GameConfig.margin,
          RealSteelGame.screenWidth - (GameConfig.margin << 1),
          RealSteelGame.screenHeight - (GameConfig.margin << 1)
      );
      timer = new FrameTimer();
      board = new Board();
      // All 11 slots are filled here because resetMovers, processPair and drawBoard index every
      // slot directly.
      movers = new Mover[11];
      for(int ix = 0; ix < 11; ix++) {
          movers[ix] = new Mover();
      }
      delayCount = 0;
  }

  /**
   * Called on focus change. Losing focus only resets menuIndex. Regaining it during play (mode 3)
   * opens the in-game menu in mode 2; the clock only runs in mode 3, so it stays stopped until the
   * menu's row with value 16 is chosen.
   */
  public final void setActive(boolean gained) {
      if(!gained) {
          menuIndex = 0 ;
          return;
      }
      if(GameConfig.mode == 3) {
          GameConfig.mode = 2;
          openMenu(0,true);
      }
  }

  /**
   * Each repaint updates before it draws, so a mode change made in updateState shows on the same
   * frame.
   */
  public final void paint(Graphics g)
  {
    updateState();
    drawState(g);
    // With showBounds set, each registered hit area is outlined in black over the finished frame.
    if(GameConfig.showBounds){
      g.setColor(0x000000);
      for(int ix = 0; ix < GameCanvas.hitAreas.length; ix++){
        GameBase.drawRect(g,GameCanvas.hitAreas[ix].bounds.x,GameCanvas.hitAreas[ix].bounds.y,GameCanvas.hitAreas[ix].bounds.width,GameCanvas.hitAreas[ix].bounds.height);
      }
    }
  }

  /**
   * One loading step, run by updateState in mode 1 before drawLoading increments loadStep, so each
   * step runs on exactly one frame. Step 1 builds the menu, step 2 loads images and sprites, and
   * step 3 resets the clock and starts the level; the other step values do nothing here.
   */
  private void initLoading()
  {
    if(GameConfig.loadStep == 1){
      menu = new MenuList(config);
      // The menu list is sized before openMenu builds page 0 into it.
      menu.allocate(10,4);
      openMenu(0,true);
    }else if(GameConfig.loadStep == 2){
      RealSteelGame.instance.loadGameAssets() ;
      loadResources() ;
      RealSteelGame.dialogSprites = ImageLoader.loadSprites(55296) ;
      // tileSize becomes the width of the first dialog sprite. Every bottom button and its hit
      // area is sized from it, so this must happen before loading ends and the play hit areas are
      // built.
      game.tileSize = RealSteelGame.dialogSprites[0].width ;
    }else if(GameConfig.loadStep == 3){
      newCardUnlocked = false;
      millis = 0;
      seconds = 0;
      // The clock is zeroed before startLevel, which leaves millis, seconds and minutes alone.
      minutes = 0;
      startLevel(game.levelIndex,false);
    }
  }

  /**
   * Each value equals the pairCode value with bit 0 set. An unknown difficulty name gives 0 in
   * both.
   */
  private int gridCode() {
    // The result is passed with levelIndex to board.loadPuzzle; pairCode's value goes to loadPairs
    // and readPairs instead.
    int code = 0;
    if (game.difficultyName.equals("Elementary")){
      code = 0x7C01;
    }else if (game.difficultyName.equals("Intermediate")){
      code = 0x8401;
    }else if (game.difficultyName.equals("Expert")){
      code = 0x8001;
    }
    return code;
  }
  /**
   * Names are compared with equals, so they must match exactly, case included; any other name
   * leaves 0.
   */
  private int pairCode() {
    int code = 0;
    if (game.difficultyName.equals("Elementary")){
      code = 0x7C00;
    }else if (game.difficultyName.equals("Intermediate")){
      code = 0x8400;
    }else if (game.difficultyName.equals("Expert")){
      code = 0x8000;
    }
    return code;
  }

  /**
   * Per-frame logic chosen by GameConfig.mode. Mode 1 runs a loading step; mode 3 runs hints, the
   * ticker, the clock, the time limit and pair checks; mode 10 counts message frames. Other modes
   * change nothing here.
   */
  private void updateState()
  {
    int delta;
    switch(GameConfig.mode){
      case 1 :
        initLoading();
        return ;
      case 3 :
        // Outside autoPlay a hint request is dropped and the highlight grid is wiped each frame,
        // so no highlight carries over.
        if(GameConfig.autoPlay == false){
          showHint = false;
        }
        if(showHint == true){
          applyHint() ;
        }
        if(GameConfig.autoPlay == false){
          for(int row = 0; row < 10; row++){
            for(int col = 0; col < 10; col++){
              selected[row][col] = false;
            }
          }
        }

        // scroll the pair ticker
        if(board.pairLabels != null){
          // The index is wrapped before it indexes pairLabels and again after it advances, so it
          // stays within the current level's labels.
          if(board.scrollIndex >= board.pairLabels.length){
            board.scrollIndex = 0;
          }
          // Example: with label width 50, itemGap 10 and scrollPos -51, scrollPos moves to 9 and
          // scrollIndex to the next label, which was already drawn at 9, so the ticker does not
          // jump. drawTicker lowers scrollPos by 1 each frame.
          if(board.scrollPos < -measureText(board.pairLabels[board.scrollIndex])){
            board.scrollPos = board.scrollPos + measureText(board.pairLabels[board.scrollIndex]) + board.itemGap;
            board.scrollIndex++;
          }
          if(board.scrollIndex >= board.pairLabels.length){
            board.scrollIndex = 0;
          }
        }
        // game clock
        if(movers[0].active == false && GameConfig.mode != 10 && round != board.pairCount){
          // The clock runs only while no match animation plays and pairs remain; once round equals
          // pairCount the time stays fixed for the results.
          timer.tick();
          // A frame delta above 300 ms counts as only 30 ms, so a long stall barely moves the
          // clock. Because delta is at most 300, one carry per frame is enough.
          delta = timer.getDelta() > 300 ? 30 : timer.getDelta();
          // Example: millis 980 plus a delta of 45 gives 1025, which carries to millis 25 and one
          // more second.
          millis += delta;
          if(millis > 999){
            millis = millis - 1000;
            seconds++;
            if(seconds > 59){
              seconds = seconds - 60;
              minutes++;
              // Past 59:59 the whole clock wraps back to zero.
              if(minutes > 59){
                millis = 0;
                seconds = 0;
                minutes = 0;
              }
            }
          }
          // elapsedSeconds feeds drawHeader's time bar and the score and best time on the results;
          // at 2:05 it is 125.
          game.elapsedSeconds = minutes*60 + seconds;
        }
        // time limit reached
        if(game.menuData.difficulty == game.elementaryCode){
          if(minutes >= game.elementaryLimit/60){
            GameConfig.mode = 5;
            game.playSound((byte) 4) ;
            GameState.visibleSlots = 2;
            GameCanvas.prepareScreen();
            addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
            addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
          }
        }else if(game.menuData.difficulty == game.intermediateCode){
          // Like the other two, play ends at the last whole minute of the limit.
          if(minutes >= game.intermediateLimit/60){
            GameConfig.mode = 5;
            game.playSound((byte) 4) ;
            GameState.visibleSlots = 2;
            GameCanvas.prepareScreen();
            addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
            addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
          }
        }else if(game.menuData.difficulty == game.expertCode){
          if(minutes >= game.expertLimit/60){
            GameConfig.mode = 5;
            game.playSound((byte) 4) ;
            GameState.visibleSlots = 2;
            GameCanvas.prepareScreen();
            addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
            addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
          }
        }
        // The pair is processed on the frame after the second end is picked, and sound 2 plays for
        // every attempt, matched or not.
        if(firstPicked && secondPicked){
          processPair();
          game.playSound((byte) 2) ;
        }
        break;
      case 10:
        // Example: with transitionLength 30 the message stays for 30 frames, unless a select press
        // ends it first.
        transitionFrames++;
        if(transitionFrames >= GameConfig.transitionLength)
        {
          GameConfig.mode = 3;
          transitionFrames = 0 ;
          // The bottom buttons sit above the bottom strip, one tile plus bottomPad higher than the
          // icon strip's top.
          int buttonY = RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad);
          int buttonX = 0;
          GameState.visibleSlots = 9 ;
          GameCanvas.prepareScreen() ;
          // Nine areas are registered: four direction tiles (commands 1, 6, 2, 5), the select
          // button (21) widened by framePad, the two soft keys (29, 27), and the top-left (10) and
          // top-right (3) corners. Example with tileSize 32 and edgeMargin 4: the tiles start at x
          // 4, 44, 92 and 132, as drawTileButtons draws them.
          addHitArea(GameConfig.edgeMargin,buttonY,game.tileSize,game.tileSize,1);
          buttonX += game.tileSize>>2;
          buttonX += game.tileSize;
          buttonX += GameConfig.edgeMargin;
          addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,6);
          buttonX += game.tileSize>>1;
          buttonX += game.tileSize;
          addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,2);
          buttonX += game.tileSize>>2;
          buttonX += game.tileSize;
          addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,5);
          addHitArea(RealSteelGame.screenWidth-game.tileSize-GameConfig.edgeMargin-GameConfig.framePad, buttonY-GameConfig.framePad, game.tileSize+(GameConfig.framePad<<1), game.tileSize+(GameConfig.framePad<<1), 21);
          addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
          addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
          addHitArea(0,0,game.tileSize,game.tileSize,10);
          addHitArea(RealSteelGame.screenWidth-game.tileSize, 0,game.tileSize,game.tileSize,3);
          return;
        }
        break ;
    }
  }

  /**
   * Prepares level puzzleIndex. With partial false it also resets the picks, the cursor, the board
   * position and all found-cell data; the counters and scores at the top are reset either way. It
   * then loads the level if levelReady is false, fills the cells or pair data, and rebuilds
   * pairLabels, solvedPairs and pairCount from pairData.
   */
  private void startLevel(int puzzleIndex,boolean partial)
  {
    matched = false;
    // pairCount is rebuilt from pairData at the end, so it must start at zero.
    board.pairCount = 0;
    game.sessionScore = 0;
    game.penalty = 0;
    // reinit the game
    if(partial == false){
      round = 0;
      game.firstRow = 0;
      game.firstCol = 0;
      game.secondRow = 0;
      game.secondCol = 0;
      firstPicked = false;
      secondPicked = false;
      round = 0;
      board.firstCol = 0;
      board.firstRow = 0;
      cellX = 0;
      cellY = 0;
      // cursorX and cursorY are 1-based copies of cursorCol and cursorRow (0-based), used for pair
      // matching; both start at the top-left cell.
      game.cursorX = 1;
      game.cursorY = 1;
      board.originX = 0;
      board.originY = 0;
      // Centres the 10-cell board; with width 240 and cellWidth 22, originX is (240-220)/2 = 10.
      // originY is then raised by boardOffsetY.
      board.originX = (RealSteelGame.screenWidth-(board.cellWidth*10))>>1;
      board.originY = ((RealSteelGame.screenHeight-(board.cellHeight*10))>>1)-GameConfig.boardOffsetY;
      board.boardX = board.originX;
      // Letters are drawn from originX, originY, and highlights, the frame and the animations from
      // boardX, boardY, so both pairs must start equal.
      board.boardY = board.originY;
      board.cursorCol = 0;
      board.cursorRow = 0;
      game.winBonus = 0;
      game.elapsedSeconds = 0;
    }
    for(int row = 0; row < 10; row++){
      for(int col = 0; col < 10; col++){
        if(partial == false){
          selected[row][col] = false;
          foundCells[row][col] = false;
          foundRound[row][col] = 0;
        }
      }
    }
    // if no level has been loaded up to now
    if(game.levelReady == false){
      // Any exception here is only printed, and startLevel goes on with the code below.
      try{
        int regularLevels = 0;
        if (game.difficultyName.equals("Elementary")){
          regularLevels = game.elementaryCount;
        }else if (game.difficultyName.equals("Intermediate")){
          regularLevels = game.intermediateCount;
        }else if (game.difficultyName.equals("Expert")){
          regularLevels = game.expertCount;
        }
        // Regular levels load a numbered puzzle and its pairs; later levels load a named puzzle.
        if(game.levelIndex < regularLevels){
          board.loadPuzzle(game.levelIndex,gridCode());
          board.loadPairs(pairCode());
        }else{
          board.loadNamedPuzzle(game.levelIndex,game.difficultyName);
        }
      }catch (Exception e){
        System.out.println("Exception in ingame");
      }
    }
    // Levels at or past the regular count use the named puzzle, as does any level under an unknown
    // difficulty name, where the count is 0. Its cells come from initialCells row by row at index
    // row*10+col. Regular levels rebuild pairData with readPairs.
    int regularLevels = 0;
    if (game.difficultyName.equals("Elementary")){
      regularLevels = game.elementaryCount;
    }else if (game.difficultyName.equals("Intermediate")){
      regularLevels = game.intermediateCount;
    }else if (game.difficultyName.equals("Expert")){
      regularLevels = game.expertCount;
    }
    if(game.levelIndex >= regularLevels){
      int cellIndex = 0;
      for(int row = 0; row < 10; row++){
        for(int col = 0; col < 10; col++){
          // Example: row 2, column 5 takes initialCells[25].
          board.cells[row][col] = board.initialCells[cellIndex];
          cellIndex++;
        }
      }
    }else{
      board.pairData = board.readPairs(pairCode(),puzzleIndex);
    }
    // pairData holds four values per pair: first column, first row, second column, second row, all
    // 1-based as the picked positions are.
    StringBuffer pairText = new StringBuffer();
    board.pairLabels = new String[board.pairData.length/4] ;
    game.solvedPairs = new boolean[board.pairLabels.length];
    // Example: 40 values give 10 labels and pairCount 10, and the pair at r belongs to label and
    // solvedPairs slot r/4. solvedPairs is a new array, so every pair starts unsolved.
    for(int r = 0; r < board.pairData.length; r += 4){
      board.col1 = board.pairData[r];
      board.row1 = board.pairData[r+1];
      board.col2 = board.pairData[r+2];
      board.row2 = board.pairData[r+3];
      String label = board.pairLabel(board.col1,board.row1,board.col2,board.row2);
      pairText.append("<B>"+label+"|");
      board.pairLabels[r/4] = label;
      board.pairCount++;
    }
  }

  /**
   * Adds a finished level to the saved stats of its difficulty; the code for difficultyName serves
   * as the index into every puzzleData array, and an unknown name uses index 0.
   */
  private void recordResult()
  {
      int id = 0;
      if (game.difficultyName.equals("Elementary")){
        id = game.elementaryCode;
      }else if (game.difficultyName.equals("Intermediate")){
        id = game.intermediateCode;
      }else if (game.difficultyName.equals("Expert")){
        id = game.expertCode;
      }
      GameConfig.puzzleData.solvedCounts[id]++ ;
      GameConfig.puzzleData.scores[id] = game.levelScores[id];
      // A best time of 0 means none is stored yet; for example, 0 is replaced by 95, and a later
      // 120 leaves 95.
      if(GameConfig.puzzleData.bestTimes[id] > game.elapsedSeconds || GameConfig.puzzleData.bestTimes[id] == 0){
        GameConfig.puzzleData.bestTimes[id] = game.elapsedSeconds;
      }
      GameConfig.puzzleData.totalTimes[id] += game.elapsedSeconds;
  }

  /**
   * Stops every mover and rewinds it to frame 0 at 0,0, so movers left from an earlier match stop
   * before this match's movers start.
   */
  private void resetMovers()
  {
    for(int ix = 0; ix < 11; ix++){
      movers[ix].active = false;
      movers[ix].x = 0;
      movers[ix].y = 0;
      movers[ix].animation.setX(movers[ix].x);
      movers[ix].animation.setY(movers[ix].y);
      movers[ix].animation.reset(0);
    }
  }

  /**
   * Checks the picked ends against the pair list. On a match it stamps the found cells with the
   * next round number and starts one mover per cell.
   */
  private void processPair()
  {
    if(firstPicked == true && secondPicked == true){
      matched = pairMatches();
      // Both picks are cleared whatever the outcome, so the next select starts a new line.
      firstPicked = false;
      secondPicked = false;
      if(matched == true){
        // loadMoverImages picks its sequence from round before the increment, so the first match
        // plays sequence 0.
        loadMoverImages();
        resetMovers();
        // round rises before revealLine so the cells store the new number, which the loop below
        // searches for.
        round++;
        // The picked positions are 1-based and the grids 0-based, hence the minus 1 on each.
        revealLine(game.firstRow-1, game.firstCol-1, game.secondRow-1, game.secondCol-1);
        game.firstCol = game.secondCol = 0;
        game.firstRow = game.secondRow = 0;
        // start an animation on every cell found in this round
        int idx = 0;
        // Row-major scan; a match across four cells activates movers 0 to 3 at those cells'
        // pixels. Cells found earlier and crossed again take the new round and animate too.
        for(int row = 0; row < 10; row++){
          for(int col = 0; col < 10; col++){
            if(foundRound[row][col] == round){
              movers[idx].active = true;
              movers[idx].x = board.boardX+col*board.cellWidth;
              movers[idx].y = board.boardY+row*board.cellHeight;
              movers[idx].animation.reset(0);
              movers[idx].animation.setX(movers[idx].x);
              movers[idx].animation.setY(movers[idx].y);
              idx++;
            }
          }
        }
      }
    }
  }

  /**
   * Marks the line of every pair in selected, solved or not, converting the 1-based pair values to
   * 0-based; showHint is cleared first so a request marks once.
   */
  private void applyHint()
  {
    if(showHint == true){
      showHint = false;
      for(int r = 0; r < board.pairData.length; r += 4){
        board.col1 = board.pairData[r];
        board.row1 = board.pairData[r+1];
        board.col2 = board.pairData[r+2];
        board.row2 = board.pairData[r+3];
        for(int row = 0; row < 10; row++){
          for(int col = 0; col < 10; col++){
            highlightLine(board.row1-1, board.col1-1, board.row2-1, board.col2-1);
          }
        }
      }
    }
  }

  /**
   * Sets selected on each cell from row j1, column i1 to row j2, column i2, both ends included, in
   * any of eight directions. Ends sharing no row or column are walked as a diagonal, one row and
   * one column per step, for as many steps as the rows differ; equal ends mark one cell.
   */
  private void highlightLine(int j1, int i1, int j2, int i2){
    if(j1 == j2){
      if(i1 < i2){
        for(int i = i1; i <= i2; i++){
          selected[j1][i] = true;
        }
      }else{
        for(int i = i2; i <= i1; i++){
          selected[j1][i] = true;
        }
      }
    }else if(i1 == i2){
      if(j1 < j2){
        for(int j = j1; j <= j2; j++){
          selected[j][i1] = true;
        }
      }else{
        for(int j = j2; j <= j1; j++){
          selected[j][i1] = true;
        }
      }
    }else if(j1 < j2 && i1 < i2){
      // Example: (2,3) to (5,6) marks (2,3), (3,4), (4,5) and (5,6).
      for(int j = j1, i = i1; j <= j2; j++,i++){
         selected[j][i] = true;
      }
    }else if(j2 < j1 && i2 < i1){
      for(int j = j2, i = i2; j <= j1; j++,i++){
         selected[j][i] = true;
      }
    }else if(j2 > j1 && i1 > i2){
      // The anti-diagonal is walked from the upper end; (1,5) to (4,2) marks (1,5), (2,4), (3,3)
      // and (4,2).
      for(int j = j1, i = i1; j <= j2; j++,i--){
         selected[j][i] = true;
      }
    }else if(j1 > j2 && i2 > i1){
      for(int j = j2, i = i2; j <= j1; j++,i--){
         selected[j][i] = true;
      }
    }
  }

  // tracking removal highlight
  private static void revealLine(int j1, int i1, int j2, int i2){
    // Same walk as highlightLine, but it sets foundCells and stamps each cell with the current
    // round; it can be static because it touches only static fields.
    if(j1 == j2){
      if(i1 < i2){
        for(int i = i1; i <= i2; i++){
          foundCells[j1][i] = true;
          foundRound[j1][i] = round;
        }
      }else{
        for(int i = i2; i <= i1; i++){
          foundCells[j1][i] = true;
          foundRound[j1][i] = round;
        }
      }
    }else if(i1 == i2){
      if(j1 < j2){
        for(int j = j1; j <= j2; j++){
          foundCells[j][i1] = true;
          foundRound[j][i1] = round;
        }
      }else{
        for(int j = j2; j <= j1; j++){
          foundCells[j][i1] = true;
          foundRound[j][i1] = round;
        }
      }
    }else if(j1 < j2 && i1 < i2){
      for(int j = j1, i = i1; j <= j2; j++,i++){
         foundCells[j][i] = true;
         foundRound[j][i] = round;
      }
    }else if(j2 < j1 && i2 < i1){
      for(int j = j2, i = i2; j <= j1; j++,i++){
         foundCells[j][i] = true;
         foundRound[j][i] = round;
      }
    }else if(j2 > j1 && i1 > i2){
      for(int j = j1, i = i1; j <= j2; j++,i--){
         foundCells[j][i] = true;
         foundRound[j][i] = round;
      }
    }else if(j1 > j2 && i2 > i1){
      for(int j = j2, i = i2; j <= j1; j++,i--){
         foundCells[j][i] = true;
         foundRound[j][i] = round;
      }
    }
  }

  /**
   * Looks for a pair whose ends equal the picked ends in either order, so a line can be picked
   * from either end. A solved pair is passed over and the search goes on; the first unsolved match
   * is marked solved and gives true.
   */
  private boolean pairMatches(){
    for(int r = 0; r < board.pairData.length; r += 4){
      board.col1 = board.pairData[r];
      board.row1 = board.pairData[r+1];
      board.col2 = board.pairData[r+2];
      board.row2 = board.pairData[r+3];
      // Example: pair values 2,3,2,7 match first pick 2,3 with second 2,7, and also first 2,7 with
      // second 2,3.
      if(((board.col1 == game.firstCol && board.row1 == game.firstRow) && (board.col2 == game.secondCol && board.row2 == game.secondRow)) || ((board.col1 == game.secondCol && board.row1 == game.secondRow) && (board.col2 == game.firstCol && board.row2 == game.firstRow))){
         if(game.solvedPairs[r/4] == false){
          game.solvedPairs[r/4] = true;
          return true;
         }
      }
    }
    return false;
  }

  // paint the loading screen
  private void drawLoading(Graphics g){
    int x,y;
    int textW;
    int textH;
    g.setColor(0x000000);
    g.fillRect(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);
    // Loading takes 25 steps: loadStep 10 shows 40%, and at 25 the screen switches to play.
    loadPercent = GameConfig.loadStep*100/25;
    if(loadPercent >= 100)loadPercent = 100;
    g.setColor(0xFFFFFF);
    g.setFont(RealSteelGame.labelFont);
    x = RealSteelGame.screenWidth;
    y = RealSteelGame.screenHeight;
    // The text is centred by the width of its longest form, so it stays put as dots are added.
    textW = RealSteelGame.labelFont.stringWidth("LOADING...");
    textH = RealSteelGame.labelFont.getHeight();
    // The dots follow loadStep modulo 10: none for 0 and 1, one for 2 to 4, two for 5 to 7 and
    // three for 8 and 9.
    int num = GameConfig.loadStep%10;
    if(num >= 0 && num < 2){
      g.drawString("LOADING",(x-textW)>>1,(y-textH)>>1,Graphics.TOP|Graphics.LEFT);
    }else if(num >= 2 && num < 5){
      g.drawString("LOADING.",(x-textW)>>1,(y-textH)>>1,Graphics.TOP|Graphics.LEFT);
    }else if(num >= 5 && num < 8){
      g.drawString("LOADING..",(x-textW)>>1,(y-textH)>>1,Graphics.TOP|Graphics.LEFT);
    }else if(num >= 8 && num <= 10){
      g.drawString("LOADING...",(x-textW)>>1,(y-textH)>>1,Graphics.TOP|Graphics.LEFT);
    }
    // One step per painted frame; the work for the new step runs in initLoading at the start of
    // the next frame.
    if(loadPercent < 100){
      GameConfig.loadStep++;
    }else{
      // At 100% play starts with the same nine hit areas as the other ways into mode 3.
      GameConfig.mode = 3;
      int buttonY = RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad);
      int buttonX = 0;
      GameState.visibleSlots = 9 ;
      GameCanvas.prepareScreen() ;
      addHitArea(GameConfig.edgeMargin,buttonY,game.tileSize,game.tileSize,1);
      buttonX += game.tileSize>>2;
      buttonX += game.tileSize;
      buttonX += GameConfig.edgeMargin;
      addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,6);
      buttonX += game.tileSize>>1;
      buttonX += game.tileSize;
      addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,2);
      buttonX += game.tileSize>>2;
      buttonX += game.tileSize;
      addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,5);
      addHitArea(RealSteelGame.screenWidth-game.tileSize-GameConfig.edgeMargin-GameConfig.framePad, buttonY-GameConfig.framePad, game.tileSize+(GameConfig.framePad<<1), game.tileSize+(GameConfig.framePad<<1), 21);
      addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
      addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
      addHitArea(0,0,game.tileSize,game.tileSize,10);
      addHitArea(RealSteelGame.screenWidth-game.tileSize, 0,game.tileSize,game.tileSize,3);
    }
  }

  /**
   * Loads the mover frames and tileset once, then points all eleven movers at the tileset and
   * rewinds each one. Rounds 9 to 12 select sequences 1 to 4; any other round selects the sequence
   * equal to the round.
   */
  private void loadMoverImages(){
    if(RealSteelGame.titleSprites == null){
      RealSteelGame.titleSprites = ImageLoader.loadSprites(2049);
    }
    if(game.titleAnimation == null){
      game.titleAnimation = ImageLoader.loadTileset(2048);
      game.titleAnimation.frames = RealSteelGame.titleSprites;
    }
    for(int ix = 0; ix < 11; ix++){
      movers[ix].animation.tileset = game.titleAnimation;
      if(round == 9){
        movers[ix].animation.setSequence(1);
      }
      else if(round == 10){
        movers[ix].animation.setSequence(2);
      }
      else if(round == 11){
        movers[ix].animation.setSequence(3);
      }
      else if(round == 12){
        movers[ix].animation.setSequence(4);
      }
      else{
        movers[ix].animation.setSequence(round);
      }
      movers[ix].animation.reset(0);
    }
  }

  // draws the letter board, the found cells and the end-of-level handling
  private void drawBoard(Graphics g)
  {
    g.setClip(0,0,RealSteelGame.screenWidth,RealSteelGame.screenHeight);
    g.setColor(0xFFFFFF);
    g.drawImage(boardImage, board.boardX, board.boardY, Graphics.TOP|Graphics.LEFT);
    // The corners use sprites 0, 2, 5 and 7; the top and bottom edges 1 and 6, and the left and
    // right edges 3 and 4. All are placed cornerOffset outside the board.
    short pieceWidth = RealSteelGame.buttonSprites[3].width;
    short pieceHeight = RealSteelGame.buttonSprites[1].height;
    int boardSize = board.cellWidth*10;
    RealSteelGame.buttonSprites[0].draw(g, board.boardX-GameConfig.cornerOffset, board.boardY-GameConfig.cornerOffset, 0);
    RealSteelGame.buttonSprites[2].draw(g, board.boardX+boardSize-GameConfig.cornerOffset, board.boardY-GameConfig.cornerOffset, 0);
    RealSteelGame.buttonSprites[5].draw(g, board.boardX-GameConfig.cornerOffset, board.boardY+boardSize-GameConfig.cornerOffset, 0);
    RealSteelGame.buttonSprites[7].draw(g, board.boardX+boardSize-GameConfig.cornerOffset, board.boardY+boardSize-GameConfig.cornerOffset, 0);
    int edgeLength = boardSize-RealSteelGame.buttonSprites[0].width;
    // Edge pieces are tiled every pieceWidth, and one more piece is then placed flush with the far
    // end of each edge to cover any remainder.
    for(int a = 0; a < edgeLength; a += pieceWidth){
      RealSteelGame.buttonSprites[1].draw(g, board.boardX+a, board.boardY-GameConfig.cornerOffset, 0);
      RealSteelGame.buttonSprites[6].draw(g, board.boardX+a, board.boardY+boardSize-GameConfig.cornerOffset, 0);
      RealSteelGame.buttonSprites[3].draw(g, board.boardX-GameConfig.cornerOffset, board.boardY+a, 0);
      RealSteelGame.buttonSprites[4].draw(g, board.boardX+boardSize-GameConfig.cornerOffset, board.boardY+a, 0);
    }
    RealSteelGame.buttonSprites[1].draw(g, board.boardX+(boardSize-pieceWidth), board.boardY-GameConfig.cornerOffset, 0);
    RealSteelGame.buttonSprites[6].draw(g, board.boardX+(boardSize-pieceWidth), board.boardY+boardSize-GameConfig.cornerOffset, 0);
    RealSteelGame.buttonSprites[3].draw(g, board.boardX-GameConfig.cornerOffset, board.boardY+(boardSize-pieceHeight), 0);
    RealSteelGame.buttonSprites[4].draw(g, board.boardX+boardSize-GameConfig.cornerOffset, board.boardY+(boardSize-pieceHeight), 0);
    game.textRenderer.setFont(RealSteelGame.fontSprites);
    // j is the row and i the column of each of the 100 cells.
    for(int j = 0; j < 10; j++){
      for(int i = 0; i < 10; i++){
        cellX = board.originX + i*board.cellWidth;
        cellY = board.originY + j*board.cellHeight;
        // The highlight fill goes down first, so the overlay and the letter draw on top.
        if(selected[j][i] == true){
          g.setColor(0x2CA2DE);
          g.fillRect(board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, board.cellWidth, board.cellHeight);
        }
        // A cell found in round k shows hudSprites[(k-1) mod 8] once round has passed k or
        // movers[0] is idle, so its overlay appears after its animation ends. Rounds 9 to 12 reuse
        // sprites 0 to 3, and rounds above 12 get no overlay.
        if((foundRound[j][i] == 1 && round > 1) || (foundRound[j][i] == 1 && movers[0].active == false)){
          RealSteelGame.hudSprites[0].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        if((foundRound[j][i] == 2 && round > 2) || (foundRound[j][i] == 2 && movers[0].active == false)){
          RealSteelGame.hudSprites[1].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        if((foundRound[j][i] == 3 && round > 3) || (foundRound[j][i] == 3 && movers[0].active == false)){
          RealSteelGame.hudSprites[2].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        if((foundRound[j][i] == 4 && round > 4) || (foundRound[j][i] == 4 && movers[0].active == false)){
          RealSteelGame.hudSprites[3].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        if((foundRound[j][i] == 5 && round > 5) || (foundRound[j][i] == 5 && movers[0].active == false)){
          RealSteelGame.hudSprites[4].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        if((foundRound[j][i] == 6 && round > 6) || (foundRound[j][i] == 6 && movers[0].active == false)){
          RealSteelGame.hudSprites[5].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        if((foundRound[j][i] == 7 && round > 7) || (foundRound[j][i] == 7 && movers[0].active == false)){
          RealSteelGame.hudSprites[6].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        if((foundRound[j][i] == 8 && round > 8) || (foundRound[j][i] == 8 && movers[0].active == false)){
          RealSteelGame.hudSprites[7].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        if((foundRound[j][i] == 9 && round > 9) || (foundRound[j][i] == 9 && movers[0].active == false)){
          RealSteelGame.hudSprites[0].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        if((foundRound[j][i] == 10 && round > 10) || (foundRound[j][i] == 10 && movers[0].active == false)){
          RealSteelGame.hudSprites[1].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        if((foundRound[j][i] == 11 && round > 11) || (foundRound[j][i] == 11 && movers[0].active == false)){
          RealSteelGame.hudSprites[2].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        if((foundRound[j][i] == 12 && round > 12) || (foundRound[j][i] == 12 && movers[0].active == false)){
          RealSteelGame.hudSprites[3].draw(g, board.boardX+i*board.cellWidth, board.boardY+j*board.cellHeight, 0);
        }
        // Odd glyph sizes are rounded up to even before halving. Example: cellWidth 24 and glyph
        // width 9 become 10, giving marginX 12-5-1 = 6 below elementaryCount and 8 from there on.
        int glyphWidth = game.textRenderer.textWidth(board.cells[j][i]);
        if(glyphWidth%2 != 0){
          glyphWidth++;
        }
        int glyphHeight = game.textRenderer.glyphHeight(board.cells[j][i]);
        if(glyphHeight%2 != 0){
          glyphHeight++;
        }
        int marginX = 0;
        if(game.levelIndex < game.elementaryCount){
          marginX = (board.cellWidth>>1)-(glyphWidth>>1)-1;
        }else{
          marginX =  (board.cellWidth>>1)-(glyphWidth>>1)+1;
        }
        int marginY = (board.cellHeight>>1)-(glyphHeight>>1);
        game.textRenderer.drawGlyph(g,board.cells[j][i], cellX + marginX, cellY + marginY, Graphics.TOP|Graphics.LEFT);
      }
    }

    // Each active mover advances 30 per frame and is drawn from its second frame on. On its last
    // frame it stops. delayCount counts these stops in the last or next-to-last round once movers[0]
    // is idle, which starts the end-of-level or last-pair handling below.
    for(int j = 0; j < 11; j++){
      if(movers[j].active == true){
        movers[j].animation.advance(30);
        if(movers[j].animation.frame != 0){
          movers[j].animation.draw(g);
        }
        if(movers[j].animation.frame == movers[j].animation.frameCount-1){
          movers[j].active = false;
          movers[j].animation.reset(0);
          if(round == board.pairCount && movers[0].active == false){
            delayCount++;
          }else if(round == board.pairCount-1 && movers[0].active == false){
            delayCount++;
          }
        }
      }
    }
    // All pairs are found. delayStart takes the delayCount reached when the movers finish, then
    // delayCount grows by one per frame, and results open when it reaches delayStart + tolerance. For
    // example, delayStart 3 and tolerance 20 open results on the frame delayCount reaches 23. Results
    // never open in mode 5.
    if(round == board.pairCount && delayCount > 0){
      if(movers[0].active == false && delayStart == 0){
        delayStart = delayCount;
      }
      if(delayCount >= (delayStart+GameConfig.tolerance)){
        resultsReady = true;
        delayStart = 0;
      }
      delayCount++;
      if(resultsReady == true && GameConfig.mode != 5){
        resultsReady = false;
        // Menu assets are released and loaded again before the stats screen (mode 6) draws.
        game.releaseMenuAssets() ;
        game.loadMenuAssets() ;
        GameConfig.mode = 6;
        // wasSolved is read before unlock runs below, so it tells whether the level had been
        // solved before this run.
        boolean wasSolved = game.isUnlocked(game.levelIndex, game.difficultyName);
        newCardUnlocked = false;
        System.out.println("puzle number : "+game.levelIndex+" mode : "+game.difficultyName+" solved ;=="+wasSolved);
        // every fifth puzzle unlocks a new card
        if((game.levelIndex+1)%5 == 0 && wasSolved == false){
          // Example: levelIndex 4, the fifth puzzle, adds a card when first solved. At the cap,
          // cardsUnlocked stays at cardCount and newCardUnlocked stays false.
          GameConfig.cardsUnlocked++;
          if(GameConfig.cardsUnlocked > GameConfig.cardCount){
            GameConfig.cardsUnlocked = GameConfig.cardCount;
          }else{
            newCardUnlocked = true;
          }
          System.out.println("new tradding card is unlock count : "+GameConfig.cardsUnlocked);
        }
        // The stats screen keeps two hit areas: 29 at the bottom right and 27 at the bottom left.
        GameState.visibleSlots = 2;
        GameCanvas.prepareScreen();
        addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
        addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
        // The bonus is picked for difficulty values 0, 1 and 2; any other value leaves winBonus at
        // the 0 that startLevel set.
        switch(game.menuData.difficulty){
          case 0:
            game.winBonus = game.bonusElementary;
            break;
          case 1:
            game.winBonus = game.bonusIntermediate;
            break;
          case 2:
            game.winBonus = game.bonusExpert;
            break;
        }
        // Scoring happens only on a level's first solve. Example: limit 300, 120 s used and rate
        // 10 add 1800 to penalty; with winBonus 500, sessionScore becomes 2300 and is added to the
        // difficulty's levelScores.
        if(game.isUnlocked(game.levelIndex, game.difficultyName) == false){
          if (game.difficultyName.equals("Elementary")){
            game.menuData.difficulty = game.elementaryCode;
          }else if (game.difficultyName.equals("Intermediate")){
            game.menuData.difficulty = game.intermediateCode;
          }else if (game.difficultyName.equals("Expert")){
            game.menuData.difficulty = game.expertCode;
          }
          switch(game.menuData.difficulty){
            case 0:
              game.penalty += (game.elementaryLimit-game.elapsedSeconds)*game.elementaryRate;
              break;
            case 1:
              game.penalty += (game.intermediateLimit-game.elapsedSeconds)*game.intermediateRate;
              break;
            case 2:
              game.penalty += (game.expertLimit-game.elapsedSeconds)*game.expertRate;
              break;
          }
          game.sessionScore += (game.winBonus+game.penalty);
          game.levelScores[game.menuData.difficulty] += game.sessionScore;
          recordResult();
        }
        delayCount = 0;
        game.playSound((byte) 3) ;
        // Progress is saved after unlock, and totalScore becomes the sum of the three stored
        // difficulty scores.
        game.unlock(game.levelIndex, game.difficultyName);
        GameConfig.puzzleData.save();
        game.menuData.totalScore = 0;
        for(int i = 0; i < 3; i++){
          game.menuData.totalScore += GameConfig.puzzleData.scores[i];
        }
        return;
      }
    }else if(round == board.pairCount-1 && delayCount > 0 && GameConfig.mode != 5){
      // With one pair left, text 121 opens in mode 10 after a mover stop once movers[0] is idle or
      // tolerance frames pass. Its single full-screen hit area sends 21, which closes it.
      delayCount++;
      if(delayCount > GameConfig.tolerance || movers[0].active == false){
        game.textRenderer.setFont(RealSteelGame.fontSprites);
        RealSteelGame.layoutHelper.setText(game.textRenderer,RealSteelGame.textTable.get(121), (RealSteelGame.screenWidth>>1));
        GameConfig.mode = 10;
        delayCount = 0;
        GameState.visibleSlots = 1 ;
        GameCanvas.prepareScreen() ;
        addHitArea(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight, 21);
      }
    }
  }

  /**
   * Paints play: background, board, a preview line from the first pick, the header with time bar
   * and ticker, the bottom buttons, the cursor and soft keys. Modes 5 and 10 paint this under
   * their overlays.
   */
  private void drawGame(Graphics g)
  {
    g.setColor(0x480202) ;
    GameBase.fillRect(g,0,0,RealSteelGame.screenWidth,RealSteelGame.screenHeight) ;
    RealSteelGame.paintBackground(g) ;
    drawBoard(g);

    // line from the first picked cell to the cursor
    if(firstPicked == true)
    {
      // The preview runs from the centre of the first picked cell to the centre of the cursor
      // cell, using the board's 0-based positions.
      int x1 = board.originX + board.firstCol*board.cellWidth;
      int y1 = board.originY + board.firstRow*board.cellHeight;
      int x2 = board.originX + board.cursorCol*board.cellWidth;
      int y2 = board.originY + board.cursorRow*board.cellHeight;
      g.setColor(0x0099FF);
      GameBase.drawLine(g, x1+(board.cellWidth>>1), y1+(board.cellHeight>>1), x2+(board.cellWidth>>1), y2+(board.cellHeight>>1));
      RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+0].draw(g, x1, y1, 0);
      RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+0].draw(g, x1+board.cellWidth, y1, 2);
      RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+0].draw(g, x1, y1+board.cellHeight, 1);
      RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+0].draw(g, x1+board.cellWidth, y1+board.cellHeight, 3);
    }
    drawHeader(g);
    drawTileButtons(g);
    // The cursor is hidden while a match animation plays.
    if(movers[0].active == false){
      drawCursor(g) ;
    }
    // Soft keys 74 and 81 show during idle play. Once all pairs are found and no animation or
    // message is up, 74 and -1 are passed instead.
    if(round != board.pairCount || GameConfig.mode == 10 || movers[0].active == true)
    {
      if(GameConfig.mode != 10 && movers[0].active == false){
        config.drawSoftKeys(74, 81, g);
      }
    }else{
      config.drawSoftKeys(74, -1, g);
    }
  }

  // draws the blinking cursor around the current cell
  private void drawCursor(Graphics g)
  {
    // Frames 0 to 2 draw the theme's first cursor sprite at the cell's four corners and frames 3
    // to 5 the second, then the counter wraps to 0. In mode 10 the counter stops advancing below
    // 5.
    int x1,y1;
    x1 = board.originX + board.cursorCol*board.cellWidth;
    y1 = board.originY + board.cursorRow*board.cellHeight;
    if(cursorFrame <= 2){
      RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+0].draw(g, x1, y1, 0);
      RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+0].draw(g, x1+board.cellWidth, y1, 2);
      RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+0].draw(g, x1, y1+board.cellHeight, 1);
      RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+0].draw(g, x1+board.cellWidth, y1+board.cellHeight, 3);
    }
    if(cursorFrame > 2 && cursorFrame <= 5){
        RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+1].draw(g, x1, y1, 0);
        RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+1].draw(g, x1+board.cellWidth, y1, 2);
        RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+1].draw(g, x1, y1+board.cellHeight, 1);
        RealSteelGame.levelSprites[RealSteelGame.themeIndex*2+1].draw(g, x1+board.cellWidth, y1+board.cellHeight, 3);
    }
    if(cursorFrame < 5){
        if(GameConfig.mode != 10){
          cursorFrame++;
        }
    }else{
      cursorFrame = 0;
    }
  }

  // computes how many pair rows fit on the pair list screen
  private void layoutPairList()
  {
    // The list restarts at the first pair each time it opens.
    startIndex = 0;
    totalRowCount = board.pairCount;
    lineHeight = game.textRenderer.lineHeight();
    spaceHeight = (lineHeight>>1);

    if(RealSteelGame.screenHeight <= 320){
      lineSize = 10;
    }else{
      lineSize = 30;
    }
    // Four line heights are held back from the screen height, and an odd result is made even.
    listHeight = RealSteelGame.screenHeight-(lineHeight<<2);
    if(listHeight%2 != 0){
      listHeight--;
    }
    int rowPitch = lineHeight+spaceHeight;
    pageH = totalRowCount*rowPitch;

    // Example: a 320-px screen with lineHeight 12 gives rowPitch 18 and listHeight 272. 16 pairs
    // need 288, so listHeight drops to 232 and 12 rows show at a time, with scrolling on.
    if(pageH > listHeight){
      listHeight -= lineSize<<2;
      listScrolls = true;
      rowCount = (listHeight/rowPitch);
    }else{
      rowCount = totalRowCount;
    }
  }

  private void drawListRows(Graphics g)
  {
    // Paints the pair list (mode 7): title text 81, rowCount labels from startIndex with solved
    // ones struck through, arrows when the list scrolls, and soft keys -1 and 1.
    RealSteelGame.paintBackground(g) ;
    game.textRenderer.setFont(RealSteelGame.sprites1) ;
    int width;
    int x;
    int y;
    int topY;
    width = game.textRenderer.textWidth(RealSteelGame.textTable.get(81).toUpperCase());
    x = RealSteelGame.centerX-(width>>1);
    y = lineHeight>>1;
    game.textRenderer.drawText(g,RealSteelGame.textTable.get(81).toUpperCase(),x,y,Graphics.TOP|Graphics.LEFT);
    // Shift binds looser than minus, so this is (screenHeight - pageH) >> 1; a page that fits is
    // centred by its own height, a longer one by listHeight.
    if(pageH < listHeight){
      topY = (RealSteelGame.screenHeight-pageH>>1)+(lineHeight>>1);
    } else{
      topY = (RealSteelGame.screenHeight-listHeight>>1)+(lineHeight>>1);
    }
    int rowY = topY;
    int rowPitch = (lineHeight+spaceHeight);
    // Shows rowCount rows from startIndex. onKeyEvent keeps startIndex between 0 and totalRowCount
    // - rowCount.
    for(int indx = startIndex; indx < startIndex+rowCount; indx++){
      if(game.solvedPairs[indx] == true){
          game.textRenderer.setFont(RealSteelGame.sprites4) ;
      }else{
          game.textRenderer.setFont(RealSteelGame.sprites3) ;
      }
      game.textRenderer.drawText(g,board.pairLabels[indx],RealSteelGame.screenWidth>>1,rowY,Graphics.TOP|Graphics.HCENTER);
      if(game.solvedPairs[indx] == true){
        // strike through the pairs already found
        game.textRenderer.setFont(RealSteelGame.sprites4) ;
        g.setColor(0x000000);
        width = game.textRenderer.textWidth(board.pairLabels[indx]);
        x = (RealSteelGame.screenWidth-width)>>1;
        // The strike line crosses the label at half its line height.
        y = rowY+(game.textRenderer.lineHeight()>>1);
        GameBase.drawLine(g,x,y,x+width,y);
      }
      rowY += rowPitch;
    }
    if(listScrolls == true){
      // The up arrow shows only with rows hidden above, in its pressed form while command 1 is
      // held; the down arrow does the same with command 6 when rows remain below.
      if(startIndex > 0){
        if(Controller.isPressed(1)){
            RealSteelGame.cornerSprites[1].draw(g, RealSteelGame.centerX-(RealSteelGame.cornerSprites[2].width+(RealSteelGame.cornerSprites[2].width>>1)),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[0].height<<1)), 0);
        }else{
            RealSteelGame.cornerSprites[0].draw(g, RealSteelGame.centerX-(RealSteelGame.cornerSprites[2].width+(RealSteelGame.cornerSprites[2].width>>1)),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[0].height<<1)), 0);
        }
      }
      if(startIndex < totalRowCount-rowCount){
        if(Controller.isPressed(6)){
            RealSteelGame.cornerSprites[3].draw(g, RealSteelGame.centerX+(RealSteelGame.cornerSprites[2].width>>1),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[2].height<<1)), 0);
        }else{
            RealSteelGame.cornerSprites[2].draw(g, RealSteelGame.centerX+(RealSteelGame.cornerSprites[2].width>>1),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[2].height<<1)), 0);
        }
      }
    }
    config.drawSoftKeys(-1, 1, g);
  }

  private void drawTileButtons(Graphics g)
  {
    // Draws the four direction tiles and the select button, each swapped to its odd-index pressed
    // sprite while its command is held, at the spots of the play hit areas.
    int buttonX = 0;
    if(Controller.isPressed(1)){
       RealSteelGame.dialogSprites[1].draw(g, GameConfig.edgeMargin, RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad), 0);
    }else{
       RealSteelGame.dialogSprites[0].draw(g, GameConfig.edgeMargin, RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad), 0);
    }
    buttonX += game.tileSize>>2;
    buttonX += game.tileSize;
    if(Controller.isPressed(6))
    {
       RealSteelGame.dialogSprites[3].draw(g, buttonX+GameConfig.edgeMargin, RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad), 0);
    }else{
       RealSteelGame.dialogSprites[2].draw(g, buttonX+GameConfig.edgeMargin, RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad), 0);
    }
    buttonX += game.tileSize>>1;
    buttonX += game.tileSize;
    if(Controller.isPressed(2)){
       RealSteelGame.dialogSprites[5].draw(g, buttonX+GameConfig.edgeMargin, RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad), 0);
    }else{
       RealSteelGame.dialogSprites[4].draw(g, buttonX+GameConfig.edgeMargin, RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad), 0);
    }
    buttonX += game.tileSize>>2;
    buttonX += game.tileSize;
    if(Controller.isPressed(5)){
       RealSteelGame.dialogSprites[7].draw(g, buttonX+GameConfig.edgeMargin, RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad), 0);
    }
    else{
       RealSteelGame.dialogSprites[6].draw(g, buttonX+GameConfig.edgeMargin, RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad), 0);
    }
    // Select shows pressed while 28 or 21 is held; otherwise the plain sprite is drawn and the
    // method returns early.
    if(!Controller.isPressed(28) && !Controller.isPressed(21)){
       RealSteelGame.dialogSprites[8].draw(g, RealSteelGame.screenWidth-game.tileSize-GameConfig.edgeMargin, RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad), 0);
       return;
    }
    RealSteelGame.dialogSprites[9].draw(g, RealSteelGame.screenWidth-game.tileSize-GameConfig.edgeMargin, RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad), 0);
  }

  private void drawHeader(Graphics g)
  {
    // Paints the top panel with the remaining-time bar and level title, then the bottom strip with
    // the pair ticker, and redraws the bottom corners over the ticker.
    int a;
    int b;
    RealSteelGame.panelSprites[3].draw(g, RealSteelGame.panelSprites[0].width-GameConfig.barOffsetX, RealSteelGame.panelSprites[1].height+GameConfig.barOffsetY, 0);
    a = RealSteelGame.screenWidth-((RealSteelGame.panelSprites[5].width<<1)+(RealSteelGame.panelSprites[0].width-(GameConfig.barOffsetX-RealSteelGame.panelSprites[3].width)));
    for(b = 0; b < a; b += RealSteelGame.panelSprites[4].width){
      RealSteelGame.panelSprites[4].draw(g, RealSteelGame.panelSprites[0].width-GameConfig.barOffsetX+b, RealSteelGame.panelSprites[1].height+GameConfig.barOffsetY, 0);
    }
    RealSteelGame.panelSprites[4].draw(g, RealSteelGame.screenWidth-(RealSteelGame.panelSprites[5].width<<1)-RealSteelGame.panelSprites[4].width, RealSteelGame.panelSprites[1].height+GameConfig.barOffsetY, 0);
    RealSteelGame.panelSprites[5].draw(g, RealSteelGame.screenWidth-(RealSteelGame.panelSprites[5].width<<1),RealSteelGame.panelSprites[1].height+GameConfig.barOffsetY, 0);
    a = RealSteelGame.screenWidth-((RealSteelGame.panelSprites[5].width<<1)+(RealSteelGame.panelSprites[0].width-GameConfig.barOffsetX));
    b = 0;
    // This also refreshes menuData.difficulty from difficultyName each frame, and updateState's
    // time-limit check reads that value.
    if (game.difficultyName.equals("Elementary")){
      game.menuData.difficulty = game.elementaryCode;
    }else if (game.difficultyName.equals("Intermediate")){
      game.menuData.difficulty = game.intermediateCode;
    }else if (game.difficultyName.equals("Expert")){
      game.menuData.difficulty = game.expertCode;
    }
    // remaining time bar
    if(game.menuData.difficulty ==  game.elementaryCode){
      // The bar length is the unused share of the limit; a 180-px track with limit 300 and 60 s
      // used gives 180*240/300 = 144, shrinking to 0 as time runs out.
      b = a*(game.elementaryLimit-(game.elapsedSeconds))/(game.elementaryLimit);
    }else if(game.menuData.difficulty ==  game.intermediateCode){
      b = a*(game.intermediateLimit-(game.elapsedSeconds))/(game.intermediateLimit);
    }else if(game.menuData.difficulty ==  game.expertCode){
      b = a*(game.expertLimit-(game.elapsedSeconds))/(game.expertLimit);
    }
    int barTop,barHeight;
    int offset = 0;
    // Three stripes of barHeight in three greys are stacked to form the bar, and panelSprites[6]
    // is drawn twice at its end.
    barTop = GameConfig.barTop;
    g.setColor(0xAAAAAA);
    g.fillRect(RealSteelGame.panelSprites[0].width-GameConfig.barOffsetX,RealSteelGame.panelSprites[1].height+GameConfig.barOffsetY+offset+barTop,b,GameConfig.barHeight);
    g.setColor(0xCACACA);
    barHeight = GameConfig.barHeight;
    g.fillRect(RealSteelGame.panelSprites[0].width-GameConfig.barOffsetX,RealSteelGame.panelSprites[1].height+GameConfig.barOffsetY+offset+barTop+barHeight,b,GameConfig.barHeight);
    g.setColor(0x8F8F8F);
    barHeight = GameConfig.barHeight;
    g.fillRect(RealSteelGame.panelSprites[0].width-GameConfig.barOffsetX,RealSteelGame.panelSprites[1].height+GameConfig.barOffsetY+offset+barTop+barHeight+barHeight,b,GameConfig.barHeight);
    RealSteelGame.panelSprites[6].draw(g, RealSteelGame.panelSprites[0].width-GameConfig.barOffsetX+b,RealSteelGame.panelSprites[1].height+GameConfig.barOffsetY, 0);
    RealSteelGame.panelSprites[6].draw(g, RealSteelGame.panelSprites[0].width-GameConfig.barOffsetX+b,RealSteelGame.panelSprites[1].height+GameConfig.barOffsetY, 2);
    RealSteelGame.panelSprites[0].draw(g, 0,0,0);
    a = RealSteelGame.screenWidth-RealSteelGame.panelSprites[0].width;
    for(b = 0; b < a; b += RealSteelGame.panelSprites[1].width){
      RealSteelGame.panelSprites[1].draw(g, RealSteelGame.panelSprites[0].width+b,0,0);
    }
    RealSteelGame.panelSprites[2].draw(g, RealSteelGame.panelSprites[0].width,0,0);
    game.textRenderer.setFont(RealSteelGame.sprites1) ;
    // The title is text 45 followed by the 1-based level number, centred in the width right of the
    // left panel piece.
    int titleWidth = game.textRenderer.textWidth(RealSteelGame.textTable.get(45)+(game.levelIndex+1));
    int titleX = RealSteelGame.panelSprites[0].width+((RealSteelGame.screenWidth-RealSteelGame.panelSprites[0].width-titleWidth)>>1);
    game.textRenderer.drawText(g,RealSteelGame.textTable.get(45)+(game.levelIndex+1),titleX,(RealSteelGame.panelSprites[2].height>>1)-(game.textRenderer.lineHeight()>>1),Graphics.TOP|Graphics.LEFT);
    RealSteelGame.iconSprites[0].draw(g, 0, RealSteelGame.screenHeight-RealSteelGame.iconSprites[0].height, 0);
    // The bottom strip is tiled with iconSprites[1] between the iconSprites[0] end pieces.
    for(int i = RealSteelGame.iconSprites[0].width; i < RealSteelGame.screenWidth-RealSteelGame.iconSprites[0].width*2; i += RealSteelGame.iconSprites[0].width){
      RealSteelGame.iconSprites[1].draw(g, i, RealSteelGame.screenHeight-RealSteelGame.iconSprites[1].height, 0);
    }
    RealSteelGame.iconSprites[1].draw(g, RealSteelGame.screenWidth-(RealSteelGame.iconSprites[1].width<<1), RealSteelGame.screenHeight-RealSteelGame.iconSprites[1].height, 0);
    RealSteelGame.iconSprites[0].draw(g, RealSteelGame.screenWidth,RealSteelGame.screenHeight-RealSteelGame.iconSprites[0].height,2);
    g.setClip(0,0,RealSteelGame.screenWidth,RealSteelGame.screenHeight);
    // The clip is reset before the ticker, which draws across the whole strip.
    drawTicker(g);
    g.setColor(0x2CA2DE);
    // fill the right bottom corner
    g.setClip(RealSteelGame.screenWidth-(RealSteelGame.iconSprites[0].width>>1), RealSteelGame.screenHeight-RealSteelGame.iconSprites[0].height, RealSteelGame.iconSprites[0].width>>1, RealSteelGame.iconSprites[0].height);
    RealSteelGame.iconSprites[0].draw(g, RealSteelGame.screenWidth, RealSteelGame.screenHeight-RealSteelGame.iconSprites[0].height, 2);
    // fill the left bottom corner
    g.setClip(0, RealSteelGame.screenHeight-RealSteelGame.iconSprites[0].height, RealSteelGame.iconSprites[0].width>>1, RealSteelGame.iconSprites[0].height);
    RealSteelGame.iconSprites[0].draw(g, 0,RealSteelGame.screenHeight-RealSteelGame.iconSprites[0].height, 0);
    // The clip is restored so later drawing is not limited to the last corner.
    g.setClip(0,0,RealSteelGame.screenWidth,RealSteelGame.screenHeight);
  }

  private void drawLoseScreen(Graphics g){
    // Time-out overlay for mode 5: the image centred a line above mid-screen, text 108 below it,
    // and soft keys 100 and 33.
    int y;
    int belowHeight;
    int width;
    if(loseImage == null){
      loseImage = ImageLoader.loadImage(46080);
    }
    RealSteelGame.paintBackground(g) ;
    // The image centre sits lineHeight above the screen centre, since (screenHeight -
    // 2*lineHeight)/2 equals the centre minus one line.
    g.drawImage(loseImage, RealSteelGame.screenWidth>>1,(RealSteelGame.screenHeight-(game.textRenderer.lineHeight()<<1))>>1,Graphics.HCENTER|Graphics.VCENTER);
    width = game.textRenderer.textWidth(RealSteelGame.textTable.get(108));
    belowHeight = RealSteelGame.screenHeight-(RealSteelGame.centerY+(loseImage.getHeight()>>1)+(GameConfig.padding>>1));
    y = (RealSteelGame.screenHeight-belowHeight-(GameConfig.padding+(GameConfig.padding>>1)));
    game.textRenderer.drawText(g,RealSteelGame.textTable.get(108),RealSteelGame.centerX-(width>>1),y+((belowHeight-GameConfig.padding)>>1),Graphics.TOP|Graphics.LEFT);
    config.drawSoftKeys(100, 33, g);
  }

  private void drawMessage(Graphics g)
  {
    // Frames the text already laid out in layoutHelper, such as text 121 for mode 10, with padding
    // on each side. Themes 0 to 2 pick the frame colours, and any other theme gets no frame.
    int w,x,h,y;
    h = (GameConfig.padding<<1)+RealSteelGame.layoutHelper.getHeight();
    y = (RealSteelGame.centerY-(h>>1));
    w = RealSteelGame.layoutHelper.width+(GameConfig.padding<<1);
    if(RealSteelGame.themeIndex == 0){
      RealSteelGame.paintFrame(g, w, h, Palette.frameTheme0);
    }else if(RealSteelGame.themeIndex == 1){
      RealSteelGame.paintFrame(g, w, h, Palette.frameTheme1);
    }else if(RealSteelGame.themeIndex == 2){
      RealSteelGame.paintFrame(g, w, h, Palette.frameTheme2);
    }
    game.textRenderer.setFont(RealSteelGame.fontSprites) ;
    x = (RealSteelGame.screenWidth-RealSteelGame.layoutHelper.width)>>1;
    RealSteelGame.layoutHelper.draw(g, x, y+game.textRenderer.lineHeight(), Graphics.TOP|Graphics.HCENTER) ;
  }

  private void drawCompleteScreen(Graphics g)
  {
    // When isFullGame is false this draws framed text: 70 above, 82 in the middle and 83 below,
    // with soft keys 48 and 27. Otherwise it draws victoryImage between two copies of
    // backgroundSprites[0], with soft keys -1 and 33.
    if(RealSteelGame.isFullGame == false){
      int height;
      int width;
      int y;
      int x;
      int textH;
      game.textRenderer.setFont(RealSteelGame.fontSprites) ;
      // The frame is twice (gap plus two paddings) high and as wide as text 83 plus padding on
      // each side.
      height = (GameConfig.gap+(GameConfig.padding<<1))<<1;
      width = (game.textRenderer.textWidth(RealSteelGame.textTable.get(83))+(GameConfig.padding<<1));
      if(RealSteelGame.themeIndex == 0){
        RealSteelGame.paintFrame(g, width, height, Palette.frameTheme0);
      }else if(RealSteelGame.themeIndex == 1){
        RealSteelGame.paintFrame(g, width, height, Palette.frameTheme1);
      }else if(RealSteelGame.themeIndex == 2){
        RealSteelGame.paintFrame(g, width, height, Palette.frameTheme2);
      }
      y = RealSteelGame.centerY-(game.textRenderer.lineHeight()>>1);
      textH = game.textRenderer.lineHeight();
      x = game.textRenderer.textWidth(RealSteelGame.textTable.get(82));
      game.textRenderer.drawText(g,RealSteelGame.textTable.get(82),RealSteelGame.centerX-(x>>1),y,Graphics.TOP|Graphics.LEFT);
      game.textRenderer.setFont(RealSteelGame.sprites1) ;
      x = game.textRenderer.textWidth(RealSteelGame.textTable.get(70));
      game.textRenderer.drawText(g,RealSteelGame.textTable.get(70),RealSteelGame.centerX-(x>>1),y-((game.textRenderer.lineHeight()>>1)+textH),Graphics.TOP|Graphics.LEFT);
      game.textRenderer.setFont(RealSteelGame.fontSprites) ;
      x = game.textRenderer.textWidth(RealSteelGame.textTable.get(83));
      game.textRenderer.drawText(g,RealSteelGame.textTable.get(83),RealSteelGame.centerX-(x>>1),y+(textH+(game.textRenderer.lineHeight()>>1)),Graphics.TOP|Graphics.LEFT);
      config.drawSoftKeys(48,27,g);
      return;
    }
    if(victoryImage == null){
      victoryImage = ImageLoader.loadImage(48128);
    }
    RealSteelGame.backgroundSprites[0].draw(g, RealSteelGame.centerX-RealSteelGame.backgroundSprites[0].width,RealSteelGame.centerY-(RealSteelGame.backgroundSprites[0].height>>1), 0);
    RealSteelGame.backgroundSprites[0].draw(g, RealSteelGame.centerX+RealSteelGame.backgroundSprites[0].width,RealSteelGame.centerY-(RealSteelGame.backgroundSprites[0].height>>1), 2);
    g.drawImage(victoryImage, RealSteelGame.screenWidth>>1,(RealSteelGame.screenHeight-(game.textRenderer.lineHeight()<<1))>>1,Graphics.HCENTER|Graphics.VCENTER);
    config.drawSoftKeys(-1, 33, g);
  }

  private void drawStats(Graphics g)
  {
    // Results screen (mode 6): a header line, then rows for elapsedSeconds, winBonus, penalty,
    // sessionScore and totalScore, each 20 px below the last, labelled with texts 92, 96, 98, 30
    // and 54.
    RealSteelGame.paintBackground(g) ;
    game.paintTitle(g, 84) ;
    int height = game.logoImage.getHeight();
    int currentY = height+(GameConfig.gap<<1);
    game.textRenderer.setFont(RealSteelGame.sprites1) ;
    // newCardUnlocked swaps the header to text 123; otherwise it reads text 57 followed by the
    // level number.
    if(newCardUnlocked){
      game.textRenderer.drawText(g,RealSteelGame.textTable.get(123).toUpperCase(),RealSteelGame.centerX,height+GameConfig.gap+(GameConfig.gap>>1),Graphics.TOP|Graphics.HCENTER);
    }else{
      int x = game.textRenderer.textWidth(RealSteelGame.textTable.get(57).toUpperCase())+game.textRenderer.textWidth("  "+(game.levelIndex+1));
      game.textRenderer.drawText(g,RealSteelGame.textTable.get(57).toUpperCase()+"  "+(game.levelIndex+1),RealSteelGame.centerX-(x>>1),height+GameConfig.gap+(GameConfig.gap>>1),Graphics.TOP|Graphics.LEFT);
    }
    int rowH = 0;
    int tableX = 0;
    game.textRenderer.setFont(RealSteelGame.sprites3) ;
    // The table top is centred in the space below the header, measured with titleImage's height,
    // and then raised 55 px.
    int y = currentY+((RealSteelGame.screenHeight-currentY-RealSteelGame.titleImage.getHeight())>>1)-55;
    game.animationFrame = 0;
    // With centerX 120 tableX is 0; on narrower screens the result is negative and is clamped to
    // 0.
    tableX = RealSteelGame.centerX-120;
    if(tableX < 0)tableX = 0;
    game.animationSheet.draw(g, game.animationFrame,tableX,y, 0);
    rowH = 7;
    rowH += (9-(game.textRenderer.lineHeight()>>1));
    y += rowH;
    int labelX = tableX + 16;
    game.textRenderer.drawText(g,RealSteelGame.textTable.get(92).toUpperCase(),labelX,y,Graphics.TOP|Graphics.LEFT);
    // Values are centred in a 110-px column starting at tableX + 130, that is, around tableX + 185. tableX
    // never goes below 0 on narrow screens.
    int x = game.textRenderer.textWidth(" "+game.elapsedSeconds)+game.textRenderer.textWidth(RealSteelGame.textTable.get(105));
    game.textRenderer.drawText(g,""+game.elapsedSeconds+" "+RealSteelGame.textTable.get(105),tableX+240-110+(55-(x>>1)),y,Graphics.TOP|Graphics.LEFT);
    y += 20;
    x = game.textRenderer.textWidth(""+game.winBonus);
    game.textRenderer.drawText(g,RealSteelGame.textTable.get(96).toUpperCase(),labelX,y,Graphics.TOP|Graphics.LEFT);
    game.textRenderer.drawText(g,""+game.winBonus,tableX+240-110+(55-(x>>1)),y,Graphics.TOP|Graphics.LEFT);
    y += 20;
    game.textRenderer.drawText(g,RealSteelGame.textTable.get(98).toUpperCase(),labelX,y,Graphics.TOP|Graphics.LEFT);
    if (game.difficultyName.equals("Elementary")){
      game.menuData.difficulty = game.elementaryCode;
    }else if (game.difficultyName.equals("Intermediate")){
      game.menuData.difficulty = game.intermediateCode;
    }else if (game.difficultyName.equals("Expert")){
      game.menuData.difficulty = game.expertCode;
    }
    // The penalty row shows "0" when penalty is 0, otherwise the remaining seconds times the rate:
    // limit 300, 120 s used and rate 10 show "180 x 10 = 1800". For difficulty values other than
    // 0, 1 and 2 the value cell stays empty.
    if(game.penalty == 0){
      x = game.textRenderer.textWidth("0");
      game.textRenderer.drawText(g,"0",tableX+240-110+(55-(x>>1)),y,Graphics.TOP|Graphics.LEFT);
    }else{
      switch(game.menuData.difficulty){
        case 0:
          x = game.textRenderer.textWidth(""+(game.elementaryLimit-(game.elapsedSeconds))+" x "+game.elementaryRate+" = "+game.penalty);
          game.textRenderer.drawText(g,""+(game.elementaryLimit-(game.elapsedSeconds))+" x "+game.elementaryRate+" = "+game.penalty,tableX+240-110+(55-(x>>1)),y,Graphics.TOP|Graphics.LEFT);
          break;
        case 1:
          x = game.textRenderer.textWidth(""+(game.intermediateLimit-(game.elapsedSeconds))+" x "+game.intermediateRate+" = "+game.penalty);
          game.textRenderer.drawText(g,""+(game.intermediateLimit-(game.elapsedSeconds))+" x "+game.intermediateRate+" = "+game.penalty,tableX+240-110+(55-(x>>1)),y,Graphics.TOP|Graphics.LEFT);
          break;
        case 2:
          x = game.textRenderer.textWidth(""+(game.expertLimit-(game.elapsedSeconds))+" x "+game.expertRate+" = "+game.penalty);
          game.textRenderer.drawText(g,""+(game.expertLimit-(game.elapsedSeconds))+" x "+game.expertRate+" = "+game.penalty,tableX+240-110+(55-(x>>1)),y,Graphics.TOP|Graphics.LEFT);
          break;
      }
    }
    y += 20;
    x = game.textRenderer.textWidth(""+game.sessionScore);
    game.textRenderer.drawText(g,RealSteelGame.textTable.get(30).toUpperCase(),labelX,y,Graphics.TOP|Graphics.LEFT);
    game.textRenderer.drawText(g,""+game.sessionScore,tableX+240-110+(55-(x>>1)),y,Graphics.TOP|Graphics.LEFT);
    y += 20;
    x = game.textRenderer.textWidth(""+game.menuData.totalScore);
    game.textRenderer.drawText(g,RealSteelGame.textTable.get(54).toUpperCase(),labelX,y,Graphics.TOP|Graphics.LEFT);
    game.textRenderer.drawText(g,""+game.menuData.totalScore,tableX+240-110+(55-(x>>1)),y,Graphics.TOP|Graphics.LEFT);
    config.drawSoftKeys(27, 33, g);
  }

  private void drawMenuScreen(Graphics g)
  {
    // Mode 9 screen: title text 72 over text 71 in the scroll box, with soft keys 27 and 1.
    RealSteelGame.paintBackground(g) ;
    menu.viewport.setBounds(GameConfig.listX,GameConfig.listY,RealSteelGame.screenWidth-GameConfig.listX,RealSteelGame.screenHeight-(GameConfig.listY<<1));
    int x,y;
    game.textRenderer.setFont(RealSteelGame.sprites1) ;
    x = game.textRenderer.textWidth(RealSteelGame.textTable.get(72).toUpperCase());
    x = RealSteelGame.centerX-(x>>1);
    y = menu.viewport.y;
    game.textRenderer.drawText(g,RealSteelGame.textTable.get(72).toUpperCase(),x,y,Graphics.TOP|Graphics.LEFT);
    String scoreText = RealSteelGame.textTable.get(71) ;
    // Example: viewport height 200, padding 8 and lineHeight 16 give (200-16)/16 = 11 visible
    // rows.
    int visibleRows = (menu.viewport.height-(GameConfig.padding<<1))/GameConfig.lineHeight;
    game.scrollText.setText(scoreText, visibleRows);
    game.scrollText.paint(g,menu.viewport.y+(GameConfig.padding<<1));
    g.setClip(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight) ;
    config.drawSoftKeys(27, 1, g);
  }

  // draws the scrolling row of pairs at the bottom of the screen
  private void drawTicker(Graphics g)
  {
    // Draws seven labels starting at scrollIndex and at scrollPos, each followed by itemGap.
    // scrollPos drops 1 px per call, and updateState moves scrollIndex on once the first label has
    // left the screen.
    board.visibleCount = 7;
    board.scrollPos--;
    board.drawX = board.scrollPos;
    board.drawIndex = board.scrollIndex;
    game.textRenderer.setFont(RealSteelGame.sprites3);
    // Text is centred vertically within tickerHeight using the height of 'R'.
    int y = RealSteelGame.screenHeight-RealSteelGame.iconSprites[0].height+((GameConfig.tickerHeight>>1)-(game.textRenderer.glyphHeight('R')>>1));
    for(int ix = 0; ix < board.visibleCount; ix++){
      // drawIndex wraps, so a level with fewer than seven pairs repeats its labels along the
      // ticker.
      if(board.drawIndex >= board.pairLabels.length){
        board.drawIndex = 0;
      }
      // Solved pairs are drawn in sprites4 and unsolved ones in sprites3.
      if(!game.solvedPairs[board.drawIndex]){
        game.textRenderer.setFont(RealSteelGame.sprites3);
        game.textRenderer.drawText(g, board.pairLabels[board.drawIndex], board.drawX, y, Graphics.TOP|Graphics.LEFT);
      }else{
        game.textRenderer.setFont(RealSteelGame.sprites4);
        game.textRenderer.drawText(g, board.pairLabels[board.drawIndex], board.drawX, y, Graphics.TOP|Graphics.LEFT);
      }
      board.drawX = board.drawX + measureText(board.pairLabels[board.drawIndex]) + board.itemGap;
      board.drawIndex++;
    }
  }

  private int measureText(String text)
  {
    // glyphIndex never returns a negative value, so any non-empty text gives the renderer's width
    // of the whole text, and empty text gives 0.
    int width = 0;
    int code;
    for(int ix = 0; ix < text.length(); ix++)
    {
      if((code = glyphIndex(text.charAt(ix))) >= 0)
      {
        width = game.textRenderer.textWidth(text);
      }
    }
    return width;
  }

  // index of a character in the bitmap font
  static int glyphIndex(char c)
  {
    // Maps a character to its font index first by range, then by single characters, and later
    // checks win: '@' (64) gets 44 from the capitals range and then 71. Examples: '(' gives 0, '0'
    // 8, 'a' 18 and 'A' 45; characters matched by nothing, like space, give 83.
    int index = 83;
    if(c >= 40 && c <= 57){
      index = c-40;
    }
    if(c >= 97 && c <= 122){
      index = (c-97)+18;
    }
    if(c >= 64 && c <= 91){
      index = (c-64)+44;
    }
    if(c == 64){
      index = 71;
    }
    if(c == 96){
      index = 72;
    }
    if(c == 58){
      index = 73;
    }
    if(c == 59){
      index = 76;
    }
    if(c == 39){
      index = 77;
    }
    if(c == 34){
      index = 78;
    }
    if(c == 95){
      index = 79;
    }
    if(c == 38){
      index = 80;
    }
    if(c == 33){
      index = 81;
    }
    if(c == 37){
      index = 82;
    }
    if(c == 32){
      index = 83;
    }
    if(c == 36){
      index = 75;
    }
    if(c == 35){
      index = 74;
    }
    if(c == 63){
      index = 44;
    }
    return index;
  }

  private void loadResources()
  {
    // Clears the old references first, then reloads titleImage and the board image.
    releaseImages() ;
    RealSteelGame.titleImage = ImageLoader.loadImage(34816) ;
    if(boardImage == null){
      boardImage = ImageLoader.loadImage(59392);
    }
  }

  private void releaseImages()
  {
    // Only these two references are cleared; titleImage is replaced in loadResources instead.
    bg = null;
    boardImage = null;
  }

  // draw the game interface depending on the game state
  private void drawState(Graphics g)
  {
    // Paints by mode: 1 loading, 2 the open menu row over a dark red fill, 3 play, 5 play under
    // the lose screen, 6 stats, 7 pair list, 8 complete, 9 menu screen, 10 play under a message.
    switch(GameConfig.mode)
    {
      case 1:
        drawLoading(g) ;
        return;
      case 2:
        g.setColor(0x480202);
        GameBase.fillRect(g,0,0,RealSteelGame.screenWidth,RealSteelGame.screenHeight);
        menu.paintRow(g,menuIndex);
        break ;
      case 3:
        drawGame(g) ;
        return ;
      case 5:
        drawGame(g);
        drawLoseScreen(g);
        return;
      case 6:
        drawStats(g);
        return;
      case 7:
        drawListRows(g) ;
        return ;
      case 8:
        drawCompleteScreen(g);
        return;
      case 9:
        drawMenuScreen(g);
        return ;
      case 10:
        drawGame(g);
        drawMessage(g);
        return ;
    }
  }

  private void openMenu(int menuIndex,boolean copyText)
  {
    // -1 stands for the default page; it opens page 0 and always resets its text.
    if(menuIndex == -1)
    {
      menuIndex = 0;
      // The parameter shadows the static field, so this.menuIndex is what writes the shared
      // menuIndex.
      this.menuIndex = 0;
      copyText = true ;
    }
    this.menuIndex = menuIndex;
    // Every page shows up to 10 rows in list mode 0 with layout 5.
    menu.setVisibleCount(10);
    menu.setMode(0);
    if(copyText){
      menu.items[menuIndex].reset();
    }
    menu.layout(5);
    switch(menuIndex)
    {
      case 0 :
      {
        // Page 0 has four rows with values 16, which returns to play, the current sound text id,
        // 56 and 18. Each gets a full-width hit area sending 27, and onMenuSelect flips the sound
        // row's value between 6 and 7.
        int[] cmd = new int[]{16,GameConfig.soundTextId,56,18};
        int[] img = new int[]{-1,0,2,3} ;
        int size = cmd.length;
        menu.setRowData(menuIndex,cmd,img,-1,-1,size,-1,-1,-1,-1);
        menu.setRowValues(menuIndex,cmd,size);
        GameState.visibleSlots = size ;
        GameCanvas.prepareScreen();
        int y,ix;
        // Example: rowHalfHeight 12 and an 'R' 9 px high give 12-4 = 8, already even, so each area
        // starts 8 px above its row.
        y = GameConfig.rowHalfHeight-((game.textRenderer.glyphHeight('R')>>1));
        if(y%2 != 0) y--;
        for(ix=0; ix < size; ix++)
        {
          setHitArea(ix,GameConfig.edgeMargin,menu.cells[ix].y-y,RealSteelGame.screenWidth-(GameConfig.edgeMargin<<1),GameConfig.rowHeight,27);
        }
        GameCanvas.itemCount = size ;
        return ;
      }
      case 2:
      {
        // Page 2 shows text 117 in a scroll box; its two arrow areas send 1 and 6, which onKey
        // turns into scrolling on this page.
        menu.viewport.setBounds(GameConfig.listX,GameConfig.listY,RealSteelGame.screenWidth-GameConfig.listX,RealSteelGame.screenHeight-(GameConfig.listY<<1));
        int visibleRows = (menu.viewport.height-(GameConfig.padding<<1))/GameConfig.lineHeight;
        game.scrollText.setTextResource(117, visibleRows);
        menu.setRowData(menuIndex,null,null,56,-1,0,-1,0,-1,1);
        GameState.visibleSlots = 3;
        GameCanvas.prepareScreen();
        addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
        addHitArea(RealSteelGame.centerX-(RealSteelGame.cornerSprites[2].width+(RealSteelGame.cornerSprites[2].width>>1))-(RealSteelGame.cornerSprites[2].width>>1),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[0].height<<1))-(GameConfig.arrowSize>>1),GameConfig.arrowSize,GameConfig.arrowSize,1);
        addHitArea(RealSteelGame.centerX+(RealSteelGame.cornerSprites[2].width>>1)-(RealSteelGame.cornerSprites[2].width>>1),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[2].height<<1))-(GameConfig.arrowSize>>1),GameConfig.arrowSize,GameConfig.arrowSize,6);
        break ;
      }
      case 3:
      {
        // Page 3 lays out text 32; its two soft-key areas send 29 and 27.
        RealSteelGame.layoutHelper.setText(game.textRenderer,RealSteelGame.textTable.get(32),RealSteelGame.screenWidth);
        int textH = RealSteelGame.layoutHelper.getHeight();
        // Shift binds looser than minus, so this is (screenHeight - padding - textH) >> 1.
        MenuList.infoY = RealSteelGame.screenHeight-GameConfig.padding-textH>>1;
        menu.setRowData(menuIndex,null,null,-1,-1,0,-1,0,2,3);
        GameState.visibleSlots = 2 ;
        GameCanvas.prepareScreen();
        addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
        addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
        return ;
      }
    }
  }

  /**
   * Acts on the choice at index in the current mode: menu rows in mode 2, retry in mode 5,
   * continue after the stats in 6, leaving the complete screen in 8, starting or the notice in 9,
   * and closing the message in 10.
   */
  private void onMenuSelect(int index)
  {
    menu.items[menuIndex].selected = index ;
    switch(GameConfig.mode)
    {
      case 2:
        switch(menuIndex)
        {
          case 0:
            // Values -1 and -2 trigger no action and are skipped.
            if(menu.slots[menu.items[menuIndex].selected].value != -1 && menu.slots[menu.items[menuIndex].selected].value != -2)
            {
              switch(menu.slots[menu.items[menuIndex].selected].value)
              {
                // The sound row toggles: value 6 turns sound off and relabels the row 7, and value
                // 7 turns it on, relabels it 6 and plays sound 1.
                case 6:
                  GameConfig.soundTextId = 7;
                  RealSteelGame.soundEnabled = false;
                  game.pauseMusic();
                  break;
                case 7:
                  GameConfig.soundTextId = 6;
                  RealSteelGame.soundEnabled = true;
                  game.pauseMusic();
                  game.playSound((byte) 1) ;
                  break;
                case 16:
                {
                  // Value 16 returns to play with the nine play hit areas; the clock goes on from
                  // where it stopped.
                  GameConfig.mode = 3 ;
                  int buttonY = RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad);
                  int buttonX = 0;
                  GameState.visibleSlots = 9 ;
                  GameCanvas.prepareScreen() ;
                  addHitArea(GameConfig.edgeMargin,buttonY,game.tileSize,game.tileSize,1);
                  buttonX += game.tileSize>>2;
                  buttonX += game.tileSize;
                  buttonX += GameConfig.edgeMargin;
                  addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,6);
                  buttonX += game.tileSize>>1;
                  buttonX += game.tileSize;
                  addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,2);
                  buttonX += game.tileSize>>2;
                  buttonX += game.tileSize;
                  addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,5);
                  addHitArea(RealSteelGame.screenWidth-game.tileSize-GameConfig.edgeMargin-GameConfig.framePad, buttonY-GameConfig.framePad, game.tileSize+(GameConfig.framePad<<1), game.tileSize+(GameConfig.framePad<<1), 21);
                  addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
                  addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
                  addHitArea(0,0,game.tileSize,game.tileSize,10);
                  addHitArea(RealSteelGame.screenWidth-game.tileSize, 0,game.tileSize,game.tileSize,3);
                  break ;
                }
              }
            }
            break ;
          case 3:
            // Page 3 frees game assets and images and switches to state 1 at menu 0.
            RealSteelGame.instance.releaseGameAssets() ;
            releaseImages() ;
            PuzzleMenuScreen.currentMenu = 0 ;
            GameConfig.defaultPage = 0 ;
            GameCanvas.switchState(1,true) ;
            break ;
        }
        // A row with a secondary value opens that page; its text resets only when it is a
        // different page.
        if(menu.hasSecondaryValue(menuIndex,index))
        {
          int destMenuIndex = menu.getValue(menuIndex,index) ;
          openMenu(destMenuIndex,destMenuIndex != menuIndex) ;
          return;
        }
        break ;
      case 5:
      {
        // Retry after a time out. The ticker, the selections and the clock go back to zero before
        // play resumes; startLevel also clears foundRound.
        loseImage = null;
        board.scrollPos = 40;
        board.drawIndex = 0;
        board.scrollIndex = 0;
        for(int row = 0; row < 10; row++){
          for(int col = 0; col < 10; col++){
            selected[row][col] = false;
            foundCells[row][col] = false;
          }
        }
        firstPicked = false;
        secondPicked = false;
        startLevel(game.levelIndex, false);
        timer.reset();
        millis = 0;
        seconds = 0;
        minutes = 0;
        GameConfig.mode = 3;
        int buttonY = RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad);
        int buttonX = 0;
        // Only seven areas are registered here, without the top-corner commands 10 and 3.
        GameState.visibleSlots = 7 ;
        GameCanvas.prepareScreen() ;
        addHitArea(GameConfig.edgeMargin,buttonY,game.tileSize,game.tileSize,1);
        buttonX += game.tileSize>>2;
        buttonX += game.tileSize;
        buttonX += GameConfig.edgeMargin;
        addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,6);
        buttonX += game.tileSize>>1;
        buttonX += game.tileSize;
        addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,2);
        buttonX += game.tileSize>>2;
        buttonX += game.tileSize;
        addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,5);
        addHitArea(RealSteelGame.screenWidth-game.tileSize-GameConfig.edgeMargin-GameConfig.framePad, buttonY-GameConfig.framePad, game.tileSize+(GameConfig.framePad<<1), game.tileSize+(GameConfig.framePad<<1), 21);
        addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
        addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
        return;
      }
      case 6:
      {
        // Continues from the stats screen after saving progress.
        game.releaseMenuAssets();
        GameConfig.puzzleData.save();
        // Reaching targetScore on this difficulty ends on the complete screen (mode 8). Otherwise
        // levelIndex moves on to the next level.
        if(game.levelScores[game.menuData.difficulty] >= targetScore){
          GameConfig.mode = 8;
          return;
        }
        // Otherwise the next level index is taken.
        game.levelIndex = (game.levelIndex+1);
        int regularLevels = game.getPuzzleCount(game.difficultyName);
        if(game.allUnlocked(game.difficultyName) == true){
          if(RealSteelGame.isFullGame == false){
            PuzzleMenuScreen.currentMenu = 18 ;
            game.menuData.puzzleSetIndex = 18;
            RealSteelGame.layoutHelper.setText(game.textRenderer,RealSteelGame.textTable.get(34),RealSteelGame.screenWidth);
            int textH = RealSteelGame.layoutHelper.getHeight();
            MenuList.infoY = RealSteelGame.screenHeight-GameConfig.padding-textH>>1;
            GameCanvas.switchState(1, true);
            return;
          }
          GameConfig.mode = 8;
          return;
        }
        // Past the last regular level: without the full game menu 18 opens with text 34; with it
        // the puzzle list (menu 4) opens, pointed at the first unsolved puzzle.
        if(game.levelIndex > regularLevels-1){
          if(RealSteelGame.isFullGame == false){
            PuzzleMenuScreen.currentMenu = 18 ;
            game.menuData.puzzleSetIndex = 18;
            RealSteelGame.layoutHelper.setText(game.textRenderer,RealSteelGame.textTable.get(34),RealSteelGame.screenWidth);
            int textH = RealSteelGame.layoutHelper.getHeight();
            MenuList.infoY = RealSteelGame.screenHeight-GameConfig.padding-textH>>1;
            GameCanvas.switchState(1, true);
            return;
          }
          game.menuData.puzzleSetIndex = 4;
          PuzzleMenuScreen.currentMenu = 4 ;
          game.menuData.visibleCount = game.menuData.countNonNull(game.menuData.puzzleSetIndex) ;
          GameState.visibleSlots = game.menuData.visibleCount+3;
          GameCanvas.prepareScreen();
          game.menuData.layoutRows() ;
          GameCanvas.itemCount = game.menuData.visibleCount+2 ;
          addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
          game.menuData.cursorIndex = 0;
          game.menuData.selectedLevel = 1;
          // first puzzle not yet solved
          int solvedCount;
          // Counts solved puzzles from level 0 up to the first unsolved one, at most
          // regularLevels.
          for(solvedCount = 0; solvedCount < regularLevels && game.isUnlocked(game.menuData.selectedLevel+solvedCount-1, game.difficultyName); solvedCount++){
          }
          // Example: 13 solved gives selectedLevel 11 and cursorIndex 3. 17 solved gives
          // selectedLevel 11, cursorIndex 4 and rowOffset 3, so the cursor sits on the fifth
          // visible row.
          game.menuData.selectedLevel = solvedCount/10*10+1;
          int rest = solvedCount%10;
          if(rest < 5){
            game.menuData.cursorIndex = rest;
            game.menuData.rowOffset = 0;
          }else if(rest == 10){
            game.menuData.cursorIndex = 4;
            game.menuData.rowOffset = 5;
          }else{
            game.menuData.cursorIndex = 4;
            game.menuData.rowOffset = rest-4;
          }
          GameCanvas.switchState(1, true);
          return;
        }
        // A next level that is already solved leads to the mode 9 screen instead of starting.
        if(game.isUnlocked(game.levelIndex, game.difficultyName)){
          GameConfig.mode = 9;
          GameState.visibleSlots = 4;
          GameCanvas.prepareScreen();
          addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
          addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
          addHitArea(RealSteelGame.centerX-(RealSteelGame.cornerSprites[2].width+(RealSteelGame.cornerSprites[2].width>>1)),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[0].height<<1)),GameConfig.arrowSize,GameConfig.arrowSize,1);
          addHitArea(RealSteelGame.centerX+(RealSteelGame.cornerSprites[2].width>>1),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[2].height<<1)),GameConfig.arrowSize,GameConfig.arrowSize,6);
          return;
        }
        // levelReady false makes startLevel load the level as well.
        game.levelReady = false;
        if(game.levelIndex < board.presetCount){
          board.loadPuzzle(game.levelIndex,gridCode());
          board.loadPairs(pairCode());
        }
        startLevel(game.levelIndex,false);
        timer.reset();
        millis = 0;
        seconds = 0;
        minutes = 0;
        GameConfig.mode = 3;
        int buttonY = RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad);
        int buttonX = 0;
        GameState.visibleSlots = 9 ;
        GameCanvas.prepareScreen() ;
        addHitArea(GameConfig.edgeMargin,buttonY,game.tileSize,game.tileSize,1);
        buttonX += game.tileSize>>2;
        buttonX += game.tileSize;
        buttonX += GameConfig.edgeMargin;
        addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,6);
        buttonX += game.tileSize>>1;
        buttonX += game.tileSize;
        addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,2);
        buttonX += game.tileSize>>2;
        buttonX += game.tileSize;
        addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,5);
        addHitArea(RealSteelGame.screenWidth-game.tileSize-GameConfig.edgeMargin-GameConfig.framePad, buttonY-GameConfig.framePad, game.tileSize+(GameConfig.framePad<<1), game.tileSize+(GameConfig.framePad<<1), 21);
        addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
        addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
        addHitArea(0,0,game.tileSize,game.tileSize,10);
        addHitArea(RealSteelGame.screenWidth-game.tileSize, 0,game.tileSize,game.tileSize,3);
        return;
      }
      case 8:
        if(RealSteelGame.isFullGame == false){
          // Leaving the complete screen without the full game doubles targetScore, for example
          // 20000 to 40000, and opens menu 2 in download mode.
          targetScore *= 2;
          game.menuData.cursorIndex = 0;
          PuzzleMenuScreen.downloadMode = true ;
          PuzzleMenuScreen.currentMenu = 2 ;
          GameCanvas.switchState(1, true);
          game.menuData.puzzleSetIndex = 2;
          game.menuData.visibleCount = game.menuData.countNonNull(game.menuData.puzzleSetIndex);
          game.menuData.needsRedraw = true;
          return;
        }
        break;
      case 9:
        // Until the notice is accepted, menu 5 shows text 118 and the list position is saved for
        // the return; once it is accepted, loading restarts from step 0 in mode 1.
        if(GameConfig.noticeAccepted == false){
          game.scrollText.reset() ;
          game.menuData.savedCategories[game.menuData.puzzleSetIndex] = game.menuData.selectedLevel;
          game.menuData.savedPositions[game.menuData.puzzleSetIndex] = game.menuData.cursorIndex;
          PuzzleMenuScreen.currentMenu = 5 ;
          GameCanvas.switchState(1,true) ;
          menu.viewport.reset() ;
          menu.viewport.setBounds(GameConfig.listX,GameConfig.listY,RealSteelGame.screenWidth-GameConfig.listX,RealSteelGame.screenHeight-(GameConfig.listY<<1));
          String scoreText = RealSteelGame.textTable.get(118) ;
          int visibleRows = (menu.viewport.height-(GameConfig.padding<<1))/GameConfig.lineHeight;
          game.scrollText.setText(scoreText, visibleRows);
          menu.setRowData(PuzzleMenuScreen.currentMenu,null,null,-1,-1,0,-1,4,27,1);
          GameState.visibleSlots = 4;
          GameCanvas.prepareScreen();
          addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
          addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
          addHitArea(RealSteelGame.centerX-(RealSteelGame.cornerSprites[2].width+(RealSteelGame.cornerSprites[2].width>>1))-(RealSteelGame.cornerSprites[2].width>>1),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[0].height<<1))-(GameConfig.arrowSize>>1),GameConfig.arrowSize,GameConfig.arrowSize,1);
          addHitArea(RealSteelGame.centerX+(RealSteelGame.cornerSprites[2].width>>1)-(RealSteelGame.cornerSprites[2].width>>1),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[2].height<<1))-(GameConfig.arrowSize>>1),GameConfig.arrowSize,GameConfig.arrowSize,6);
          return;
        }
        GameConfig.mode = 1;
        GameCanvas.switchState(2, true);
        GameConfig.loadStep = 0;
        return;
      case 10:
      {
        // Closing the message returns to play with the nine play hit areas.
        GameConfig.mode = 3;
        int buttonY = RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad);
        int buttonX = 0;
        GameState.visibleSlots = 9 ;
        GameCanvas.prepareScreen() ;
        addHitArea(GameConfig.edgeMargin,buttonY,game.tileSize,game.tileSize,1);
        buttonX += game.tileSize>>2;
        buttonX += game.tileSize;
        buttonX += GameConfig.edgeMargin;
        addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,6);
        buttonX += game.tileSize>>1;
        buttonX += game.tileSize;
        addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,2);
        buttonX += game.tileSize>>2;
        buttonX += game.tileSize;
        addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,5);
        addHitArea(RealSteelGame.screenWidth-game.tileSize-GameConfig.edgeMargin-GameConfig.framePad, buttonY-GameConfig.framePad, game.tileSize+(GameConfig.framePad<<1), game.tileSize+(GameConfig.framePad<<1), 21);
        addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
        addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
        addHitArea(0,0,game.tileSize,game.tileSize,10);
        addHitArea(RealSteelGame.screenWidth-game.tileSize, 0,game.tileSize,game.tileSize,3);
        return;
      }
    }
  }

  /**
   * Runs command 29 for the current mode: it toggles between play and the pair list, returns from
   * mode 9 to the puzzle list, leaves the complete screen, steps back through menus, and from
   * modes 5 and 6 leaves the level.
   */
  private void handleAction()
  {
    int buttonY;
    int buttonX;
    if(GameConfig.mode == 3){
      // The list cannot open once all pairs are found.
      if(round == board.pairCount){
        return;
      }
      layoutPairList();
      GameConfig.mode = 7;
      GameState.visibleSlots = 3;
      GameCanvas.prepareScreen();
      addHitArea(RealSteelGame.centerX-(RealSteelGame.cornerSprites[2].width+(RealSteelGame.cornerSprites[2].width>>1))-(RealSteelGame.cornerSprites[2].width>>1),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[0].height<<1))-(GameConfig.arrowSize>>1),GameConfig.arrowSize,GameConfig.arrowSize,1);
      addHitArea(RealSteelGame.centerX+(RealSteelGame.cornerSprites[2].width>>1)-(RealSteelGame.cornerSprites[2].width>>1),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[2].height<<1))-(GameConfig.arrowSize>>1),GameConfig.arrowSize,GameConfig.arrowSize,6);
      addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
      return;
    }
    // Back from the list to play, with seven areas and no top-corner commands.
    if(GameConfig.mode == 7){
      GameConfig.mode = 3;
      buttonY = RealSteelGame.screenHeight-(RealSteelGame.iconSprites[0].height+game.tileSize+GameConfig.bottomPad);
      buttonX = 0;
      GameState.visibleSlots = 7;
      GameCanvas.prepareScreen() ;
      addHitArea(GameConfig.edgeMargin,buttonY,game.tileSize,game.tileSize,1);
      buttonX += game.tileSize>>2;
      buttonX += game.tileSize;
      buttonX += GameConfig.edgeMargin;
      addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,6);
      buttonX += game.tileSize>>1;
      buttonX += game.tileSize;
      addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,2);
      buttonX += game.tileSize>>2;
      buttonX += game.tileSize;
      addHitArea(buttonX,buttonY,game.tileSize,game.tileSize,5);
      addHitArea(RealSteelGame.screenWidth-game.tileSize-GameConfig.edgeMargin-GameConfig.framePad, buttonY-GameConfig.framePad, game.tileSize+(GameConfig.framePad<<1), game.tileSize+(GameConfig.framePad<<1), 21);
      addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
      addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
      return;
    }
    if(GameConfig.mode != 5 && GameConfig.mode != 6){
      if(GameConfig.mode == 9){
        // From mode 9 back to the puzzle list at its saved page and position.
        game.menuData.puzzleSetIndex = 4;
        PuzzleMenuScreen.currentMenu = 4 ;
        game.menuData.visibleCount = game.menuData.countNonNull(game.menuData.puzzleSetIndex) ;
        GameState.visibleSlots = game.menuData.visibleCount+3;
        GameCanvas.prepareScreen();
        game.menuData.layoutRows() ;
        GameCanvas.itemCount = game.menuData.visibleCount+2 ;
        addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
        game.menuData.cursorIndex = game.menuData.savedPositions[game.menuData.puzzleSetIndex];
        game.menuData.selectedLevel = game.menuData.savedCategories[game.menuData.puzzleSetIndex];
        int solvedCount;
        // Counts solved entries on the saved page, up to ten. A solvedCount of 10 selects the last entry
        // through row 4 and offset 5.
        for(solvedCount = 0; solvedCount < 10 && game.isUnlocked(game.menuData.selectedLevel+solvedCount-1, game.difficultyName); solvedCount++){
        }
        if(solvedCount < 5){
          game.menuData.cursorIndex = solvedCount;
          game.menuData.rowOffset = 0;
        }else if(solvedCount == 10){
          game.menuData.cursorIndex = 4;
          game.menuData.rowOffset = 5;
        }else{
          game.menuData.cursorIndex = 4;
          game.menuData.rowOffset = solvedCount-4;
        }
        GameCanvas.switchState(1,true) ;
        return;
      }
      // On the complete screen, the full game goes to menu 0. Otherwise a solved level opens menu
      // 19 with text 71; an unsolved one is recorded, doubles targetScore, is unlocked and is
      // followed by the next level, which wraps to 0 past the regular count.
      if(GameConfig.mode == 8){
        if(RealSteelGame.isFullGame){
          game.releaseGameAssets() ;
          game.releaseMenuAssets() ;
          PuzzleMenuScreen.currentMenu = 0 ;
          game.menuData.puzzleSetIndex = 0;
          game.menuData.visibleCount = game.menuData.countNonNull(game.menuData.puzzleSetIndex);
          game.menuData.cursorIndex = game.menuData.savedPositions[game.menuData.puzzleSetIndex];
          game.menuData.selectedLevel = game.menuData.savedCategories[game.menuData.puzzleSetIndex];
          GameConfig.defaultPage = 0 ;
          GameCanvas.switchState(1,true) ;
          return;
        }
        if(game.isUnlocked(game.levelIndex, game.difficultyName)){
          game.pauseMusic();
          PuzzleMenuScreen.currentMenu = 19 ;
          game.menuData.puzzleSetIndex = 19;
          game.menuData.visibleCount = game.menuData.countNonNull(game.menuData.puzzleSetIndex);
          game.menuData.cursorIndex = game.menuData.savedPositions[game.menuData.puzzleSetIndex];
          game.menuData.selectedLevel = game.menuData.savedCategories[game.menuData.puzzleSetIndex];
          GameCanvas.switchState(1, true);
          // The play again prompt's text, as the puzzle list sets it
          menu.viewport.setBounds(GameConfig.listX,GameConfig.listY,RealSteelGame.screenWidth-GameConfig.listX,RealSteelGame.screenHeight-(GameConfig.listY<<1));
          game.scrollText.setText(RealSteelGame.textTable.get(71), (menu.viewport.height-(GameConfig.padding<<1))/GameConfig.lineHeight);
          return;
        }else{
          recordResult();
          targetScore *= 2;
        }
        game.unlock(game.levelIndex, game.difficultyName);
        game.levelIndex = (game.levelIndex+1);
        int regularLevels = game.getPuzzleCount(game.difficultyName);
        if(game.allUnlocked(game.difficultyName) == true){
          PuzzleMenuScreen.currentMenu = 18 ;
          game.menuData.puzzleSetIndex = 18;
          RealSteelGame.layoutHelper.setText(game.textRenderer,RealSteelGame.textTable.get(34),RealSteelGame.screenWidth);
          int textH = RealSteelGame.layoutHelper.getHeight();
          MenuList.infoY = RealSteelGame.screenHeight-GameConfig.padding-textH>>1;
          GameCanvas.switchState(1, true);
          return;
        }
        if(game.levelIndex > regularLevels-1){
          game.levelIndex = 0;
        }
        if(game.isUnlocked(game.levelIndex, game.difficultyName)){
          GameConfig.mode = 9;
          GameState.visibleSlots = 4;
          GameCanvas.prepareScreen();
          addHitArea(RealSteelGame.screenWidth-GameConfig.buttonWidth, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 29);
          addHitArea(0, RealSteelGame.screenHeight-GameConfig.buttonHeight, GameConfig.buttonWidth, GameConfig.buttonHeight, 27);
          addHitArea(RealSteelGame.centerX-(RealSteelGame.cornerSprites[2].width+(RealSteelGame.cornerSprites[2].width>>1)),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[0].height<<1)),GameConfig.arrowSize,GameConfig.arrowSize,1);
          addHitArea(RealSteelGame.centerX+(RealSteelGame.cornerSprites[2].width>>1),RealSteelGame.screenHeight-(RealSteelGame.frameSprites[0].height+(RealSteelGame.cornerSprites[2].height<<1)),GameConfig.arrowSize,GameConfig.arrowSize,6);
          return;
        }
        game.levelReady = false;
        if(game.levelIndex < board.presetCount){
          board.loadPuzzle(game.levelIndex,gridCode());
          board.loadPairs(pairCode());
        }
        startLevel(game.levelIndex,false);
        timer.reset();
        millis = 0;
        seconds = 0;
        minutes = 0;
        GameConfig.mode = 3;
        return;
      }
      // Other modes, such as menu mode 2, step back to the parent page when there is one.
      if(menu.hasParent(menuIndex)){
        openMenu(menu.getParent(menuIndex),false);
      }
      return;
    }
    // Modes 5 and 6 leave the level: images are dropped, assets freed, and state 1 opens at menu 0
    // with its saved position.
    if(loseImage != null){
      loseImage = null;
    }
    if(bg != null){
      bg = null;
    }
    if(boardImage != null){
      boardImage = null;
    }
    game.releaseGameAssets() ;
    game.releaseMenuAssets() ;
    PuzzleMenuScreen.currentMenu = 0 ;
    game.menuData.puzzleSetIndex = 0;
    game.menuData.visibleCount = game.menuData.countNonNull(game.menuData.puzzleSetIndex);
    game.menuData.cursorIndex = game.menuData.savedPositions[game.menuData.puzzleSetIndex];
    game.menuData.selectedLevel = game.menuData.savedCategories[game.menuData.puzzleSetIndex];
    GameConfig.defaultPage = 0 ;
    GameCanvas.switchState(1,true) ;
  }

  /**
   * Dispatches a command by mode; itemId is the row for menu commands. In play, 1 and 18 move up,
   * 6 and 24 down, 2 and 20 left, 5 and 22 right, 21 selects, and 27 and 29 are the soft keys.
   */
  public final void onKey(int cmd,int itemId)
  {
    // While a match animation plays only mode 2 takes input, and in mode 10 only 21 is accepted.
    if((movers[0].active == true && GameConfig.mode != 2) || (GameConfig.mode == 10 && cmd != 21)){
      return;
    }
    switch(GameConfig.mode){
      case 1:
        switch(cmd)
        {
          case 2:
          case 20:
            // In mode 1 the selection moves within 0 to itemCount - 1 and stops at both ends; 29
            // sets mode 0.
            if(Controller.selectedIndex > 0){
              Controller.selectedIndex--;
              return;
            }
            Controller.selectedIndex = 0;
            return;
          case 5:
          case 22:
            if(Controller.selectedIndex < GameCanvas.itemCount-1){
              Controller.selectedIndex++;
              return;
            }
            Controller.selectedIndex = GameCanvas.itemCount-1;
            return;
          case 29:
            GameConfig.mode = 0;
            break;
        }
        return;
      case 2:
        switch(cmd)
        {
          case 1:
          case 18:
            if(menuIndex == 2){
              game.scrollText.scroll(true) ;
              return;
            }
            menu.selectPrevious(menuIndex);
            return;
          case 6:
          case 24:
            // On page 2 the up and down commands scroll the text instead of moving the selection.
            if(menuIndex == 2){
              game.scrollText.scroll(false) ;
              return;
            }
            menu.selectNext(menuIndex);
            return;
          case 21:
            // Select does nothing on page 3, which acts only on its soft keys.
            if(menuIndex != 3){
              onMenuSelect(itemId);
              return;
            }
            return;
          case 27:
            onMenuSelect(itemId);
            return;
          case 29:
            handleAction();
            break;
        }
        return;
      case 3:
        switch(cmd)
        {
          case 1:
          case 18:
            // The 1-based cursorY and 0-based cursorRow move together and wrap, so cursorY stays
            // cursorRow + 1; row 0 going up becomes row 9 with cursorY 10.
            if(game.cursorY > 1){
              game.cursorY--;
            }else{
              game.cursorY = 10;
            }
            if(board.cursorRow > 0){
              board.cursorRow--;
              return;
            }
            board.cursorRow = 9;
            return;
          case 2:
          case 20:
            if(game.cursorX > 1){
              game.cursorX--;
            }else{
              game.cursorX = 10;
            }
            if(board.cursorCol > 0){
              board.cursorCol--;
              return;
            }
            board.cursorCol = 9;
            return;
          case 3:
            // Hints work only with autoPlay on.
            if(GameConfig.autoPlay){
              showHint = true;
              return;
            }
            break;
          case 5:
          case 22:
            if(game.cursorX < 10){
              game.cursorX++;
            }else{
              game.cursorX = 1;
            }
            if(board.cursorCol < 9){
              board.cursorCol++;
              return;
            }
            board.cursorCol = 0;
            return;
          case 6:
          case 24:
            if(game.cursorY < 10){
              game.cursorY++;
            }else{
              game.cursorY = 1;
            }
            if(board.cursorRow < 9){
              board.cursorRow++;
              return;
            }
            board.cursorRow = 0;
            return;
          case 10:
          {
            int regularLevels = game.getPuzzleCount(game.difficultyName);
            // With autoPlay, command 10 unlocks this level and skips to the next, except on the
            // last regular level.
            if(GameConfig.autoPlay && game.levelIndex < regularLevels-1){
              game.unlock(game.levelIndex, game.difficultyName);
              game.levelIndex = (game.levelIndex+1);
              startLevel(game.levelIndex,false);
              GameConfig.mode = 3;
              return;
            }
            break;
          }
          case 21:
            // The first select stores the first end in both coordinate forms and plays sound 2.
            // The second stores only the 1-based end, and updateState checks the pair on the next
            // frame.
            if(firstPicked == false){
              firstPicked = true;
              game.playSound((byte) 2) ;
              board.firstCol = board.cursorCol;
              board.firstRow = board.cursorRow;
              game.firstRow = game.cursorY;
              game.firstCol = game.cursorX;
              return;
            }
            if(firstPicked == true && secondPicked == false){
              secondPicked = true;
              game.secondRow = game.cursorY;
              game.secondCol = game.cursorX;
            }
            break;
          case 27:
            // 27 opens the in-game menu and pauses the music; the clock stops because it only runs
            // in mode 3.
            GameConfig.mode = 2 ;
            openMenu(0,true);
            game.pauseMusic();
            return;
          case 29:
            handleAction();
            return;
        }
        break ;
      case 5:
        switch(cmd)
        {
          case 8:
          case 27:
            onMenuSelect(itemId) ;
            return ;
          case 29:
            handleAction();
            break;
        }
        return ;
      case 6:
      case 8:
      case 9:
        switch(cmd)
        {
          case 8:
          case 21:
          case 27:
            onMenuSelect(itemId);
            return ;
          case 29:
            handleAction();
            break;
        }
        return;
      case 7:
        switch(cmd)
        {
          case 1:
          case 18:
            // The arrow commands scroll only when the list is longer than one page.
            if(listScrolls == true){
              if(startIndex > 0){
                startIndex--;
                return;
              }
              startIndex = 0;
              return;
            }
            return ;
          case 6:
          case 24:
            if(listScrolls == true){
              // startIndex is capped at totalRowCount - rowCount so the last page stays full.
              if(startIndex < totalRowCount-rowCount){
                startIndex++;
                return;
              }
              startIndex = totalRowCount-rowCount;
              return;
            }
            return;
          case 21:
            return ;
          case 27:
            return ;
          case 29:
            handleAction();
            break;
        }
        return;
      case 10:
        switch(cmd)
        {
          case 21:
            // Select ends the message at once: updateState returns to play on the next frame.
            transitionFrames = GameConfig.transitionLength;
            break;
        }
        return;
    }
  }

}
