/*
 * An Android activity that runs a figure-placing puzzle on a rows-by-columns board of tiles. The
 * player drags across empty ball cells; once the selected cells match the current figure's shape
 * and count, they take the figure's element types, the next figure moves up and a new next figure
 * is drawn. Each placement, and each removal after it, triggers a board check: runs of three or
 * more like tiles in a row or column fade out, score and turn back into empty balls, and the check
 * repeats until no runs remain. If the current figure then fits nowhere, the game ends. The board,
 * the selection vector, the two figures and the score counter's busy flag, which blocks touches
 * during updates, are shared by these steps, and the Bundle save and restore code rebuilds them.
 */
package com.obbevel.quadrix;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.ScoreCounter;
import com.obbevel.common.activity.GameActivityHolder;
import com.obbevel.common.ads.DialogCallback;
import com.obbevel.common.dialog.DialogHelper;
import com.obbevel.common.effects.FloatingText;
import com.obbevel.common.endgame.EndGameHelper;
import com.obbevel.common.session.SessionManager;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.share.ShareHelper;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundEffects;
import com.obbevel.common.sound.SoundType;
import com.obbevel.common.tracking.Tracker;
import com.obbevel.common.tracking.TrackingHelper;
import com.obbevel.common.ui.AutoResizeTextViewNew;
import com.obbevel.common.ui.Board;
import com.obbevel.common.ui.ElementTile;
import com.obbevel.common.ui.ElementType;
import com.obbevel.common.ui.ElementTypeCodes;
import com.obbevel.common.ui.FixedTile;
import com.obbevel.common.ui.Tile;
import com.obbevel.quadrix.figure.Cell;
import com.obbevel.quadrix.figure.Figure;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

public class Quadrix extends ObbevelActivity {
	/**
	 * Static, so the size is shared by every instance; the Board is built as rows by columns, and
	 * canAddToSelection passes both values to the figure.
	 */
	public static int columns = 7;
	public static int rows = 7;
	public static int level = 1;
	
	/**
	 * Used both to draw random figures and to compute the saved type index, so a restore needs the
	 * same size to rebuild the same figure.
	 */
	private static int figureSize = 4;

	private static int defaultSize = rows;
	public LinearLayout boardLayout;
	public int titleColor = 0xFFFFFF00;
	public int rowsColor = 0xFF00FF00;
	LinearLayout currentFigureView;
	LinearLayout nextFigureView;
	public int maxValue = 100;
	private Board board = null;
	private ScoreCounter scoreCounter = new ScoreCounter(this);
	/**
	 * Counts figures placed in this game; it is saved under the key "rows", shown by rowsText and
	 * passed as text to the game-over screen.
	 */
	int placedFigures = 0;
	private ThemeResources resourceHelper;
	private final Handler uiHandler = new Handler();
	ImageView menuButton = null;
	LinearLayout headerLayout;
	int moves = 0;
	boolean figureReady = true;

	boolean active = true;
	Figure currentFigure = null;
	Figure nextFigure = null;
	/**
	 * Cells touched so far for the pending placement, each built from a tile's row and column.
	 */
	Vector<Cell> selection = new Vector<Cell>();
	BoardAdapter adapter;
	private ViewFlipper flipper;
	
	private TextView rowsText;
	private TextView scoreText;
	int combo = 0;
	private Tracker tracker;
	/**
	 * True from the down touch that starts a selection until the selection is placed, so move
	 * events in between extend the same selection.
	 */
	boolean selecting = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		com.chartboost.sdk.Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
		super.onCreate(savedInstanceState);
		// Must run before applyScorePatch and newGame, since it creates the settings, dialog
		// callback and end-game helper they use.
		initServices();
		applyScorePatch();
 		setContentView(R.layout.main);
		
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		boardLayout = findViewById(R.id.l);
		boardLayout.setOrientation(LinearLayout.VERTICAL);
		boardLayout.setGravity(Gravity.FILL_VERTICAL);

		// The banner is attached only on screens at least 320 pixels tall.
		if (displayMetrics.heightPixels >= 320) {
			final RelativeLayout adLayout = findViewById(R.id.adLayout);
			dialogCallback.attachBanner(adLayout);
		}

		// Builds a fresh board and figures without showing an ad; onLayoutReady follows once the
		// views exist.
		newGame(false);

		onLayoutReady();

		final LinearLayout lo = findViewById(R.id.l2);
		final ImageView label = new ImageView(this);
		// A failed or out-of-memory decode is swallowed, and the label view is still added, only
		// without an image.
		try {
			label.setImageBitmap(this.decodeScaledBitmap(R.drawable.label,
					displayMetrics.widthPixels, displayMetrics.heightPixels));
			this.prepareLabel(label);
		} catch (OutOfMemoryError e) {

		} catch (Exception e) {

		}
		lo.addView(label, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.FILL_PARENT));
		// The ad is requested 100 ms after creation.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dialogCallback.showAd();

			}
		}, 100);
				// After 2000 ms the label is removed; the welcome flag is set before the dialog
				// opens, so the dialog appears once, and never while suppressWelcome is set.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						lo.removeAllViews();
						
							if (!settings.isWelcomeShown() && !suppressWelcome) {
								settings.setWelcomeShown(true);
								showWelcomeDialog();
							}
					}
				}, 2000);
	}

	private void applyScorePatch() {
		if (!settings.getBoolean("scorepatched", false)&&settings.getUserId().equalsIgnoreCase("f5c1f04e-599f-4d4c-852c-e5f9e8aecffe")) {
			settings.setHighScore(2550);
			settings.setHighScoreText("301");
			settings.setTotalScore(settings.getTotalScore() + 8228299);
			settings.setTotalGames(settings.getTotalGames() + 18631);
			settings.setRank(-1);
			settings.setTotalRank(-1);
			settings.putBoolean("scorepatched", true);
			Toast.makeText(this, "Patch done", Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	public String getAppKey(){
		return "gbdracvbuthnpobvfsae";
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each board tile is stored under a key built from its row and column, so the tile at row
		// 2, column 5 goes under "2x5"; restoreGame reads the same keys for the same board size.
		super.saveState(outState);
		outState.putInt("score", this.scoreCounter.getScore());
		outState.putInt("rows", placedFigures);
		outState.putIntArray("pointsOfCurrentFigure",
				this.currentFigure.toIntArray());
		outState.putIntArray("pointsOfNextFigure", this.nextFigure.toIntArray());
		outState.putInt("nextFigure",
				Figure.typeIndex(nextFigure, figureSize));
		outState.putInt("currentFigure",
				Figure.typeIndex(currentFigure, figureSize));

		for (int i = 0; i < board.getRowCount(); i++) {
			for (int j = 0; j < board.getColumnCount(); j++) {
				outState.putInt(i + "x" + j,
						ElementTypeCodes.toCode(board.get(i, j)
								.getElementType()));
			}
		}
		
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Posting defers restoreGame to a later message on the main thread instead of rebuilding
		// the game inside this callback.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				restoreGame(savedInstanceState);

			}
		});

	}

	protected void restoreGame(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// The board normally exists already because onCreate called newGame; it is set up here
		// only when it is still null.
		if (this.board == null)
			setupBoard(columns);
		scoreCounter.setBoard(board);
		// The counter is reset before the saved score is set, so nothing left from the running
		// game carries over.
		scoreCounter.reset();
		scoreCounter.setScore(savedInstanceState.getInt("score"));
		placedFigures = savedInstanceState.getInt("rows");
		// The figure is first rebuilt from its saved type index, then its cells are overwritten
		// with the saved cell array.
		nextFigure = Figure.prototype(savedInstanceState
				.getInt("nextFigure"));
		nextFigure.loadCells(savedInstanceState
				.getIntArray("pointsOfNextFigure"));
		currentFigure = Figure.prototype(savedInstanceState
				.getInt("currentFigure"));
		currentFigure.loadCells(savedInstanceState
				.getIntArray("pointsOfCurrentFigure"));

		for (int i = 0; i < board.getRowCount(); i++) {
			for (int j = 0; j < board.getColumnCount(); j++) {
				// A stored id of -1 is restored as ROCK; every other id goes through
				// ElementTypeCodes.fromCode.
				if (savedInstanceState.getInt(i + "x" + j) == -1) {
					board.set(i, j, new ElementTile(this,
							scoreCounter, i, j, ElementType.ROCK));
				} else {
					board.set(i, j, new ElementTile(this,
							scoreCounter, i, j, ElementTypeCodes.fromCode(
									savedInstanceState.getInt(i + "x" + j))));
				}

			}
		}
		updateScoreText();
		updateRowsText(false);
		// The previews are rebuilt at the same sizes prepareFigures uses, width/16 for the current
		// figure and width/20 for the next.
		currentFigureView.removeAllViews();
		nextFigureView.removeAllViews();
		currentFigureView.addView(currentFigure.createPreview(displayMetrics.widthPixels/16));
		nextFigureView.addView(nextFigure.createPreview(displayMetrics.widthPixels/20));
		this.refreshBoard();
		// Clears any runs the restored board holds and ends the game if the restored figure cannot
		// be placed.
		checkBoard(false);
	}

	private void initServices() {
		resourceHelper = new ThemeResources(this);
		GameActivityHolder.register(this, "quadrix");
		SoundEffects.getInstance().init(this);
		MusicPlayer.getInstance().init(this, R.raw.music);
		
		SessionManager.getInstance().init(this);
		// Settings must exist before EndGameHelper, which is given both settings and
		// dialogCallback.
		settings = new Settings(this,
				"quadrix");
		dialogCallback = new DialogCallback(this,
				"YOUR_AD_UNIT_ID_1",
				"YOUR_AD_UNIT_ID_2");
		endGameHelper = new EndGameHelper(settings, dialogCallback);
		dialogCallback.addAdUnit("YOUR_AD_UNIT_ID_3");
		tracker = new Tracker();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void newGame(boolean showAd) {

		// The ad is shown from a posted runnable, and any exception it throws is swallowed.
		if (showAd)
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					try {
						dialogCallback.showAd();
					} catch (Exception e) {
					}

				}
			});

		// Each game gets a new counter and a new Board of rows by columns; setupBoard then
		// rebuilds every view around them.
		scoreCounter = new ScoreCounter(this);
		moves = 0;
		placedFigures = 0;
		this.combo = 0;
		this.board = new Board(rows, columns);
		this.scoreCounter.setBoard(board);
		// Through prepareFigures, the previous game's next figure, when there is one, becomes the
		// new game's current figure.
		setupBoard(columns);
		selection.removeAllElements();
		MusicPlayer.getInstance().play(R.raw.music);
		onGameStarted();

	}

	@Override
	public void refreshBoard() {
		adapter.notifyDataSetChanged();
	}


	private void setupBoard(int cols) {

		GridView boardView;
		// buildTopBar must run before prepareFigures, because it creates currentFigureView and
		// nextFigureView, which prepareFigures fills.
		this.boardLayout.removeAllViews();
		headerLayout = new LinearLayout(this);
		headerLayout.setHorizontalGravity(Gravity.CENTER);
		headerLayout.setPadding(2, 2, 2, 2);
		buildTopBar();

		prepareFigures();
		boardLayout.addView(headerLayout);
			// The grid handles touches itself: columnAt and rowAt give -1 outside the board, and a
			// touch reaches handleTouch only while the counter is not busy and the tile is an
			// empty BALL_0. Otherwise false is returned, so the event is not consumed.
			boardView = new GridView(this) {
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					boolean result = false;

					int column = columnAt(event, this, board);
					int row = rowAt(event, this, board);
					if (column != -1 && row != -1) {
						if (board.get(row, column) != null) {
							if (!scoreCounter.isBusy()&&
								board.get(row, column).getElementType() == ElementType.BALL_0) {
					
								result = Quadrix.this.handleTouch(
										board.get(row, column),
										event.getAction() == MotionEvent.ACTION_DOWN);
							}
						}
					}
					return result;
				}
			};
		this.layoutBoardView(boardView, headerLayout, board);

		// A transparent selector hides the grid's own press highlight.
		boardView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		boardView.setNumColumns(cols);
		boardView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		scoreCounter.reset();
		adapter = new BoardAdapter(board);
		boardView.setAdapter(adapter);
		boardLayout.addView(boardView);
		boardLayout.invalidate();
		// Unlocks touch input now that the new board is in place.
		scoreCounter.setBusy(false);

	}

	private void showWelcomeDialog() {
		DialogHelper.showResourceMessage(R.string.welcome,
				R.string.help_content, R.string.dialog_ok);
		TrackingHelper.track(settings);
	}

	/**
	 * Builds one table row of four quarter-width cells: menu button, score, current-figure
	 * preview, and a flipper that switches between the next-figure preview and the placed-count
	 * text. At a width of 480 px each cell is 120 px, and the menu button is 60 px with 30 px
	 * padding.
	 */
	public void buildTopBar() {
		this.headerLayout.removeAllViews();
		TableLayout table=new TableLayout(this);
		table.setStretchAllColumns(true);
		TableRow row = new TableRow(this);
		LinearLayout scoreLayout = new LinearLayout(this);
		scoreLayout.setOrientation(LinearLayout.VERTICAL);
		scoreLayout.setGravity(Gravity.CENTER);
		row.setGravity(Gravity.CENTER_VERTICAL);
		this.menuButton = new ImageView(this);
		// The ad variant of the menu icon is used only when the user is not ad-free and the ad
		// menu is enabled.
		int id = !dialogCallback.isAdFree()&& isAdMenuEnabled()? R.drawable.b_menu_ad
				: R.drawable.b_menu;
		menuButton.setBackgroundDrawable(getResources().getDrawable(id));
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogCallback.onMenuClick();
				openOptionsMenu();
			}
		});
		LinearLayout menuButtonLayout = new LinearLayout(this);
		menuButtonLayout.setGravity(Gravity.CENTER);
		int padding = displayMetrics.widthPixels/16;
		menuButtonLayout.setPadding(padding, padding,padding,padding);
		menuButtonLayout.addView(menuButton, displayMetrics.widthPixels / 8, displayMetrics.widthPixels / 8);
		row.addView(menuButtonLayout, displayMetrics.widthPixels / 4, displayMetrics.widthPixels / 4);
		scoreText = new AutoResizeTextViewNew(this);
		scoreText.setTextSize(200);
		scoreText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams l=new LinearLayout.LayoutParams(displayMetrics.widthPixels/4,displayMetrics.widthPixels/4, 0.1f);
		scoreText.setLayoutParams(l);
		scoreText.setTextColor(0xFFFFFFFF);
		scoreText.setText("" + scoreCounter.getScore());
		scoreText.setTypeface(typeface);
		scoreLayout.addView(scoreText);
		row.addView(scoreLayout, displayMetrics.widthPixels / 4,displayMetrics.widthPixels / 4);
		currentFigureView = new LinearLayout(this);
		currentFigureView.setGravity(Gravity.CENTER);
		row.addView(currentFigureView, displayMetrics.widthPixels / 4,displayMetrics.widthPixels / 4);
		nextFigureView = new LinearLayout(this);
		flipper = new ViewFlipper(this);
		// When this text view's animation ends and the flipper is not showing the preview table,
		// showNext is posted after 1500 ms to return to the preview; once the table is shown
		// again, flipping stops.
		rowsText = new TextView(this){
			@Override
			protected void onAnimationEnd() {
				// keep cycling back to the next-figure preview
				if(!(flipper.getCurrentView() instanceof TableLayout)){
				uiHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						flipper.showNext();
						
					}
				}, 1500);
				}else{
					flipper.stopFlipping();
				}
			}
		};
		
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
		TableLayout icon=new TableLayout(this);
		icon.setStretchAllColumns(true);
		TableRow row1 = new TableRow(this);
		TableRow row2 = new TableRow(this);
		nextFigureView.setGravity(Gravity.CENTER);
		row2.addView(nextFigureView, displayMetrics.widthPixels / 4,displayMetrics.widthPixels / 4);
		icon.addView(row1);
		icon.addView(row2);
		flipper.addView(icon);
		flipper.addView(rowsText);
		rowsText.setGravity(Gravity.CENTER);
		rowsText.setTextSize(9);
		rowsText.setTypeface(typeface);
		rowsText.setTextColor(rowsColor);
		updateRowsText(false);
		row.addView(flipper, displayMetrics.widthPixels / 4,displayMetrics.widthPixels / 4);
		// Tapping the preview switches to the count text, unless the flipper is already
		// auto-flipping.
		icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!flipper.isFlipping())
				flipper.showNext();
			}

		});
		table.addView(row);
		headerLayout.addView(table);
	}

	@Override
	public void onBoardEvent(int x) {
	}


	/**
	 * Returns false on every path. The else binds to the inner if, so the move check runs only
	 * when removeMatches found no runs. When runs were found, the removal callback calls
	 * checkBoard again later, and this call only refreshes.
	 */
	@Override
	public boolean checkBoard(boolean animate) {
		
		refreshBoard();
		if(!removeMatches())
		if (hasPossibleMove()) {
			// The figure fits somewhere, so touch is unlocked; no unlock happens on game over.
			scoreCounter.setBusy(false);
		} else {
			SessionManager.getInstance().registerAction();
			MusicPlayer.getInstance().stop();
			this.active = false;
			endGameHelper.showGameOver(R.string.game_over_moves,100, scoreCounter,placedFigures + "");
			return false;
		}
		return false;
	}

	/**
	 * True when at least one run was found and its removal animation started.
	 */
	private boolean removeMatches() {
		ArrayList<Tile> matches = this.findMatches();
		boolean result = true;
		if (matches == null || matches.size() == 0) {
			result = false;
		} else {
			animateRemoval(matches, SoundType.SOUND_BLOW_ELEM.ordinal());
		}
		return result;

	}

	private void animateRemoval(final ArrayList<Tile> elements, int effect) {
		// Touch stays locked until the fade and any chain after it are done.
		scoreCounter.setBusy(true);
		SoundEffects.getInstance().play(effect);
		Animation anim = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		anim.reset();
		anim.setDuration(70);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// Tile i adds i + 1 plus the current bonus, so three tiles with no bonus score 1 + 2 + 3 =
		// 6, and 9 with a bonus of 1. The sum does not depend on the order of the list.
		int count = 0;

		for (int i = 0; i < elements.size(); i++) {
			
			// All tiles share one animation object, so they fade together.
			elements.get(i).startAnimation(
					anim);
			count+=i+1+scoreCounter.getBonus();
		}
		boardLayout.invalidate();
		scoreCounter.addScore(count);
		this.updateScoreText();
		FloatingText.show(this, findViewById(R.id.l), "+"+count,
				FloatingText.DEFAULT_STYLE, 26, 1500, typeface, 0);

		// The callback runs after the 70 ms fade. It restores each matched cell as a fresh BALL_0
		// tile, unlocks, and calls checkBoard again, which picks up any runs the board still
		// holds.
		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				// matched tiles become empty balls again
				for (int i = 0; i < elements.size(); i++) {
					Tile t = elements.get(i);
					int row = t.getRow();
					int col = t.getCol();
					ElementTile e = new ElementTile(Quadrix.this,
							scoreCounter, row,  col, ElementType.BALL_0);
					board.set(row, col, e);

				}
				Quadrix.this.refreshBoard();
				scoreCounter.setBusy(false);
				checkBoard(true);
			}
		}, anim.getDuration());

	}

	private ArrayList<Tile> findMatches() {

		// Scans the whole board; the start row, start column and false flag make every outer loop
		// cover all lines.
		return findMatchesIn(0, 0, false);
	}

	/**
	 * Collects runs of three or more tiles of the same type in rows and
	 * columns; ROCK tiles join any run.
	 */
	private ArrayList<Tile> findMatchesIn(int startRow, int startCol, boolean specific) {
		// ROCK acts as a wildcard and, as lastElementType, also means the run has no type yet.
		// Example: a row segment A, A, ROCK, B, B followed by the row end. A, A, ROCK form a run
		// of three, which B closes; the trailing ROCK is carried over, so B, B join it as ROCK, B,
		// B, which the row end closes as another run.
		int rowLength = board.getRowCount();
		int colLength = board.getColumnCount();
		int startRowNo = 0;
		int startColNo = 0;
		// The "specific" flag narrows only the outer loops to one row and one column; each inner
		// loop still scans the whole line.
		if (specific) {
			startRowNo = startRow;
			startColNo = startCol;
			rowLength = startRow + 1;
			colLength = startCol + 1;
		}
		ArrayList<Tile> repeated = new ArrayList<Tile>();
		for (int i = startRowNo; i < rowLength; i++) {
			// temp holds the run being built in this row; lastElementType is the run's type, or
			// ROCK while none is set.
			ElementType lastElementType = ElementType.ROCK;
			ArrayList<Tile> temp = new ArrayList<Tile>();
			for (int j = 0; j < board.getColumnCount(); j++) {
				boolean elementAdded = false;
				
				if (board.isFilled(i, j, ElementType.BALL_0)) {
					Tile a = board.get(i, j);
					
					// A tile joins the run if it has the run's type, is itself a ROCK, or the run
					// has no type yet; in the last case the tile gives the run its type.
					if (a.getElementType() == lastElementType
							|| (ElementTile.class
									.isAssignableFrom(a.getClass()) && ((ElementTile) a)
									.getElementType() == ElementType.ROCK)
							|| lastElementType == ElementType.ROCK) {
						if (lastElementType == ElementType.ROCK)
							lastElementType = a.getElementType();
						temp.add(a);
						elementAdded = true;

					}

					// Java's precedence groups this as (differs from run type and run typed and
					// tile not ROCK) or last column, so the run is closed either by a mismatching
					// non-ROCK tile or by the end of the row.
					if (a.getElementType() != lastElementType && lastElementType != ElementType.ROCK
								&&(!(ElementTile.class
										.isAssignableFrom(a.getClass())) || ((ElementTile) a)
										.getElementType() != ElementType.ROCK)||j==board.getColumnCount()-1) {
							Tile t=null;
							Tile t1=null;
							// A finished run of three or more is kept; up to two ROCK tiles at its
							// end are carried over, because they can also start the next run.
							if(temp.size()>=3)
							{
								repeated.addAll(temp);
								if (ElementTile.class
										.isAssignableFrom(temp.get(temp.size()-1).getClass())&&((ElementTile)temp.get(temp.size()-1)).getElementType()==ElementType.ROCK)
								{
									t=temp.get(temp.size()-1);
									if (ElementTile.class
											.isAssignableFrom(temp.get(temp.size() -2).getClass())&&((ElementTile)temp.get(temp.size() -2)).getElementType()==ElementType.ROCK)
									{
										t1=temp.get(temp.size()-2);
									}
								}
							}else if(temp.size() == 2)
							{
								if (ElementTile.class
										.isAssignableFrom(temp.get(1).getClass())&&((ElementTile)temp.get(1)).getElementType()==ElementType.ROCK)
								{
									t=temp.get(1);
								}
								
							}
							
							temp = new ArrayList<Tile>();
							if(t!=null)
								temp.add(t);
							if(t1!=null)
								temp.add(t1);
							temp.add(a);
							// At the row end, a restarted run of exactly three, made of carried
							// ROCKs plus this tile, is also kept.
							if(j==board.getColumnCount()-1&&temp.size()==3)
							{
								repeated.addAll(temp);
							}
						}
					// A tile that did not join the run becomes the type of the new run.
					if (!elementAdded) {
						lastElementType = a.getElementType();
					}
				} else {
					// A cell that isFilled does not report as filled breaks the run; a run of
					// three or more is kept first.
					if (temp.size() >= 3) {
						repeated.addAll(temp);
					}
					lastElementType = ElementType.ROCK;
					temp.clear();
				}
			}

		}
		// Column pass: the same rules as the row pass, with rows and columns swapped.
		for (int j = startColNo; j < colLength; j++) {
			ElementType lastElementType = ElementType.ROCK;
			ArrayList<Tile> temp =  new ArrayList<Tile>();
			for (int i = 0; i < board.getRowCount(); i++) {
				boolean elementAdded = false;
				if (board.isFilled(i, j, ElementType.BALL_0)) {
					Tile a = board.get(i, j);
					if (a.getElementType() == lastElementType
							|| (ElementTile.class
									.isAssignableFrom(a.getClass()) && ((ElementTile) a)
									.getElementType() == ElementType.ROCK)
							|| lastElementType == ElementType.ROCK) {
						if (lastElementType == ElementType.ROCK)
							lastElementType = a.getElementType();
						temp.add(a);
						elementAdded = true;
					}
						if (a.getElementType() != lastElementType && lastElementType != ElementType.ROCK
								&&(!(ElementTile.class
										.isAssignableFrom(a.getClass())) || ((ElementTile) a)
										.getElementType() != ElementType.ROCK)||i==board.getRowCount()-1) {
							Tile t=null;
							Tile t1=null;
							if(temp.size()>=3)
							{
								repeated.addAll(temp);
								if (ElementTile.class
										.isAssignableFrom(temp.get(temp.size()-1).getClass())&&((ElementTile)temp.get(temp.size()-1)).getElementType()==ElementType.ROCK)
								{
									t=temp.get(temp.size()-1);
									if (ElementTile.class
											.isAssignableFrom(temp.get(temp.size() -2).getClass())&&((ElementTile)temp.get(temp.size() -2)).getElementType()==ElementType.ROCK)
									{
										t1=temp.get(temp.size()-2);
									}
								}
							}else if(temp.size() == 2)
							{
								if (ElementTile.class
										.isAssignableFrom(temp.get(1).getClass())&&((ElementTile)temp.get(1)).getElementType()==ElementType.ROCK)
								{
									t=temp.get(1);
								}
								
							}
							
							temp = new ArrayList<Tile>();
							if(t!=null)
								temp.add(t);
							if(t1!=null)
								temp.add(t1);
							temp.add(a);
							if(i==board.getRowCount()-1&&temp.size()==3)
								repeated.addAll(temp);
						}
					if (!elementAdded)
						lastElementType = a.getElementType();
				} else {
					if (temp.size() >= 3) {
						repeated.addAll(temp);
					}
					temp = new ArrayList<Tile>();
					lastElementType = ElementType.ROCK;
				}
			}

		}

		// The set drops tiles found in both a row and a column, so each tile is removed and scored
		// once; the list order is whatever the set yields.
		HashSet<Tile> set = new HashSet<Tile>(repeated);
		return new ArrayList<Tile>(set);

	}

	/**
	 * Tries every board position as an anchor. A cell's column offset is added to the row index
	 * and its row offset to the column index, the same mapping popSelection uses. Cells outside
	 * the board are not counted, so an anchor succeeds only if all of the figure's cells, four for
	 * a four-cell figure, are in bounds and on BALL_0 tiles.
	 */
	private boolean hasPossibleMove() {
		// the current figure fits somewhere if all of its cells land on empty balls
		for (int i = 0; i < this.board.getRowCount(); i++) {
			for (int j = 0; j < this.board.getColumnCount(); j++) {
				int necessaryAmount = 0;
				for (Cell c : currentFigure.getCells()) {
					if (c.getColumn() + i < board.getRowCount()
							&& c.getRow() + j < board.getColumnCount()) {
						if (board.get(c.getColumn() + i, c.getRow() + j)
								.getElementType() == ElementType.BALL_0) {
							necessaryAmount++;
						}
					}
				}

				if (currentFigure.cellCount() == necessaryAmount)
					return true;
			}
		}

		return false;
	}

	private void prepareFigures() {
		// Promotes the next figure to current, drawing a random one when none exists yet, and then
		// always draws a new next figure.
		currentFigure = nextFigure == null ? Figure.randomFigure(figureSize)
				: nextFigure;
		nextFigure = Figure.randomFigure(figureSize);
		currentFigureView.removeAllViews();
		currentFigureView.addView(currentFigure
.createPreview(displayMetrics.widthPixels/16));
		figureReady = true;
		nextFigureView.removeAllViews();
	
		nextFigureView.addView(nextFigure
				.createPreview(displayMetrics.widthPixels/20));
	}

	private void updateScoreText() {
		this.scoreText.setText(""
				+ scoreCounter.getScore());
	}
	
	private void updateRowsText(boolean anim) {
		// Fills the rows_no format string with placedFigures; with anim true, the flipper also
		// switches to the text unless it is auto-flipping.
		rowsText.setText(String.format(
				getResources().getString(R.string.rows_no), placedFigures));

		
		if(!flipper.isFlipping()&&anim)
			flipper.showNext();
	}
	
	@Override
	public Context getGameContext() {
		return this;
	}

	@Override
	public Drawable getElementDrawable(ElementType elementType) {
		// Creates the theme helper on demand if a tile asks for a drawable before initServices has
		// set it.
		if(resourceHelper==null)
			resourceHelper = new ThemeResources(this);
		return resourceHelper.drawableFor(elementType);
	}

	@Override
	public int getSoundResource(SoundType soundType) {
		if(resourceHelper==null)
			resourceHelper = new ThemeResources(this);
		return resourceHelper.soundResourceFor(soundType);
	}

	@Override
	public boolean canSwap(Tile t1, Tile t2) {
		// Tiles are never swapped in this game; placement works only through selection.
		return false;
	}

	@Override
	public ElementType getDefaultElementType() {
		return ElementType.BALL_0;
	}
	
	@Override
	public ShareHelper getShareHelper() {
		return null;
	}

	@Override
	public void onSpecialAction() {
		
	}

	@Override
	protected int getMusicResource() {
		return R.raw.music;
	}

	@Override
	protected int getDescriptionResource() {
		return R.string.figures_desc;
	}
	
	@Override
	public boolean usesTimer() {
		
		return false;
	}

	@Override
	public boolean usesPowerUps() {
		return false;
	}

	@Override
	public void onGameEvent(int x) {
		
	}
	
	/**
	 * Returns true when the event was used. A down touch outside a selection starts a new one, and
	 * later events extend it while selecting is set. The counter is marked busy during each update
	 * so the grid ignores touches that arrive meanwhile.
	 */
	private boolean handleTouch(final Tile t, boolean down) {
		boolean result = false;
		if(!selecting&&down)
		{
			selecting = true;
			selection.removeAllElements();
			// Restores the images of tiles still marked from an earlier, unfinished selection.
			this.clearSelection();
		}
		
		if(selecting||down){
				scoreCounter.setBusy(true);
				Cell c2=new Cell(t.getRow(),t.getCol(),ElementType.BALL_0);
				// Locked tiles, FixedTile instances and cells already in the selection are not
				// added.
				if (!t.isLocked()&&!this.isSelected(c2) && !((t instanceof FixedTile))) {
					 selection.add(c2);
					// a cell that no longer fits the figure starts a new selection
					if (!this.canAddToSelection()) {

						this.clearSelection();
						selection.removeAllElements();
						selection.add(c2);
					}

					// The disabled flag doubles as the selection mark that clearSelection later
					// searches for.
					board.get(t.getRow(), t.getCol()).setDisabled(true);
					board.get(t.getRow(), t.getCol()).setImage(loadDrawable(R.drawable.ball_select));
					// When the count reaches the figure's size, the selection is placed. Busy
					// stays set here, because popSelection's board check either unlocks or starts
					// a removal that unlocks later.
					if (this.selection.size() == this.currentFigure.cellCount()) {
						this.selecting = false;
						return this.popSelection(this.selection, SoundType.SOUND_BLOW_ELEM.ordinal());
							
					}else
					refreshBoard();
				} else if (this.isSelected(c2)&&down) {
					scoreCounter.setBusy(true);
					this.deselect(c2);
					board.get(t.getRow(), t.getCol()).setDisabled(false);
					board.get(t.getRow(), t.getCol()).setImage(loadDrawable(R.drawable.ball_0 ));
					scoreCounter.setBusy(false);
					refreshBoard();
					return result;

				}
				scoreCounter.setBusy(false);
			
			return true;
		}
		// Move or up events outside a selection return false.
		return result;
	}
	
	/**
	 * Every existing tile marked disabled is returned to the plain ball image, whether or not it
	 * is still in the selection vector.
	 */
	private void clearSelection() {
		for (int line = 0; line < this.board.getRowCount(); line++) {
			for (int column = 0; column < this.board.getColumnCount(); column++) {
				if (this.board.exists(line, column)) {
					if (this.board.get(line, column).isDisabled()) {
						this.board.get(line, column).setDisabled(false);
						this.board.get(line, column).setImage(loadDrawable(R.drawable.ball_0
								));
					}
				}
			}
		}
	}

	private boolean isSelected(Cell c1) {
		for (Cell c : this.selection) {
			if (c.sameCell(c1)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops after the first removal, since going on with the for-each loop over a modified Vector
	 * would throw ConcurrentModificationException.
	 */
	private void deselect(Cell c1) {
		for (Cell c : this.selection) {
			if (c.sameCell(c1)) {
				selection.remove(c);
				break;
			}
		}
	}

	/**
	 * An empty selection always accepts a cell; otherwise the figure decides whether the selected
	 * cells fit its shape at some offset within columns by rows.
	 */
	private boolean canAddToSelection() {
		if (this.selection.size() > 0)
			return this.currentFigure.matchesAnyOffset(this.selection,
					columns, rows);
		else
			return true;
	}

	/**
	 * Each selected cell becomes a tile whose type the figure gives for that cell's position
	 * within the selection.
	 */
	public boolean popSelection(Vector<Cell> selection, int type) {
		SoundEffects.getInstance().play(type);
		SessionManager.getInstance().registerAction();
		for (int i = 0; i < selection.size(); i++) {
			// getColumn() is used as the board row and getRow() as the column, the same
			// mapping hasPossibleMove uses.
			this.board.set(selection.get(i).getColumn(), selection.get(i).getRow(), new ElementTile(
					this, scoreCounter,selection.get(i).getColumn(),selection.get(i).getRow(), this.currentFigure
							.cellTypeAtOffset(
									selection.get(i),
									selection, this.board.getRowCount(),this.board.getColumnCount())
									));
		}
		// The board is refreshed to show the placed figure before scoring.
		this.refreshBoard();
		// Placing a figure scores one point per cell, e.g. 4 for a four-cell figure, and counts it in
		// placedFigures.
		scoreCounter.addScore(selection.size());
				
		placedFigures++;
		this.updateRowsText(false);
		this.updateScoreText();
		// Only the selection field is cleared here, not the argument.
		this.selection.clear();
		// The new current figure must be in place before checkBoard, because hasPossibleMove tests
		// that figure.
		this.prepareFigures();
		this.checkBoard(true);

		return true;
	}

	@Override
	public boolean canSelect(Tile t) {
		return true;
	}
	
	/**
	 * Exposes the board to the GridView in row-major order: position = row * columns + column.
	 */
	class BoardAdapter extends BaseAdapter {

		private Board board;

		public BoardAdapter(Board board) {
			this.board = board;

		}

		@Override
		public int getCount() {
			return board.getRowCount() * board.getColumnCount();
		}

		@Override
		public Object getItem(int position) {
			// With 7 columns, position 17 gives row 2 and column 3.
			int row = position / board.getColumnCount();
			int col = position - (row * board.getColumnCount());
			return board.get(row, col);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int row = position / board.getColumnCount();
			int col = position - (row * board.getColumnCount());
				// The tile itself is the cell's view, so convertView is never reused.
				return	board.get(row,col);

		}
	}
}
