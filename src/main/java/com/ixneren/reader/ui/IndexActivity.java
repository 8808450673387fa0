/*
 * Runs the app's home screen: a sliding left menu behind a content area that switches among five
 * tabs (a bookshelf fragment, three WebFragment pages and a ranking fragment), plus the
 * bookshelf's select, drag, group and download flows. onCreate builds everything through initAll,
 * which wires the tabs, the sliding menu, two broadcast receivers and a main-thread IndexHandler
 * registered with MessageCenter; numbered messages then drive shelf refreshes, red dots and
 * download results. Every shelf operation goes to the open group overlay (shelfGroupLayout) when
 * isOpen() is true, and otherwise to shelfFragment. The selectMode flag is shared state read by
 * title bar clicks, item clicks, tab switches and back presses, and onDestroy unregisters and
 * releases what initAll set up.
 */
package com.ixneren.reader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.boring.novel.R;
import com.ixneren.generalize.GeneralizeHelper;
import com.ixneren.generalize.GeneralizeManager;
import com.ixneren.generalize.beans.AdvertInfo;
import com.ixneren.generalize.beans.RankBookInfo;
import com.ixneren.reader.ui.dialog.AdDialog;
import com.ixneren.reader.ui.dialog.AddBookDialog;
import com.ixneren.reader.ui.dialog.DeleteDialog;
import com.ixneren.reader.ui.dialog.ExitAlertDialog;
import com.ixneren.reader.ui.dialog.MoveDialog;
import com.ixneren.reader.ui.dialog.PayDialog;
import com.ixneren.reader.ui.fragment.BookshelfFragment;
import com.ixneren.reader.ui.fragment.BookshelfItemListener;
import com.ixneren.reader.ui.fragment.LeftMenuFragment;
import com.ixneren.reader.ui.fragment.RankFragment;
import com.ixneren.reader.ui.fragment.WebFragment;
import com.ixneren.reader.ui.util.AppPreferences;
import com.ixneren.reader.ui.util.BookDataManager;
import com.ixneren.reader.ui.util.BookDownloadManager;
import com.ixneren.reader.ui.util.BookShareHelper;
import com.ixneren.reader.ui.util.BookUpdateNotifier;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LaunchTask;
import com.ixneren.reader.ui.util.ReadConfig;
import com.ixneren.reader.ui.view.ShelfGroupLayout;
import com.ixneren.reader.ui.view.drag.BookshelfGridView;
import com.ixneren.reader.ui.view.drag.BookshelfItemDragListener;
import com.ixneren.reader.ui.view.drag.BookshelfItemDragModel;
import com.ixneren.reader.ui.view.drag.BookshelfItemView;
import com.ixneren.reader.ui.view.drag.BookshelfLayout;
import com.ixneren.reader.ui.view.drag.ShelfSortHelper;
import com.ixneren.reader.ui.view.readmenu.ReadStyle;
import com.ixneren.reader.ui.widget.GuideTipPopup;
import com.ixneren.reader.ui.widget.IndexSelectOptWidget;
import com.ixneren.readerapi.beans.AccountInfo;
import com.ixneren.readerapi.beans.BookInfoMesg;
import com.ixneren.readerapi.beans.ExitAlertItem;
import com.ixneren.readerapi.beans.IBookbase;
import com.ixneren.readerapi.beans.ShelfAddItem;
import com.ixneren.readerapi.beans.ShelfGroup;
import com.ixneren.readerapi.beans.ShelfItem;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.beans.respBody.TaskRedDotRespBody;
import com.ixneren.readerapi.file.BookFileUtil;
import com.ixneren.readerapi.manager.AccountManager;
import com.ixneren.readerapi.manager.ConfigManager;
import com.ixneren.readerapi.manager.UserDataManager;
import com.ixneren.readerapi.network.RequestTask;
import com.ixneren.readerapi.network.UrlManager;
import com.iwanvi.common.dialog.ConfirmDialog;
import com.iwanvi.common.manager.DialogQueueManager;
import com.iwanvi.common.manager.PolicyManager;
import com.iwanvi.common.report.EventReporter;
import com.iwanvi.common.report.ReportUtil;
import com.iwanvi.common.utils.BitmapUtil;
import com.iwanvi.common.utils.DateUtil;
import com.iwanvi.common.utils.LogUtil;
import com.iwanvi.common.utils.MessageCenter;
import com.iwanvi.common.utils.PreferenceStore;
import com.iwanvi.common.utils.ScreenUtil;
import com.iwanvi.common.utils.TimeUtil;
import com.iwanvi.common.utils.ToastUtil;
import com.iwanvi.common.view.TitleBarView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the five tab views and the light button, and as the
 * GeneralizeManager callback that receives results for the ad request made in loadAdInfo.
 */
public class IndexActivity extends SlidingFragmentActivity implements
		View.OnClickListener, GeneralizeManager.Callback {

	private static final String TAG = IndexActivity.class.getSimpleName();
	private TitleBarView titleBar;
	/**
	 * Created in initAll and used to open books; released and set to null in onDestroy.
	 */
	private BookshelfManager shelfHelper;
	private View tabBookshelf;
	private View tabBoutique;
	private View tabFree;
	private View tabRank;
	private View tabClassify;
	/**
	 * Tab view currently marked selected; showTab clears its selected state before choosing the
	 * next one.
	 */
	private View selectedTab;
	private ImageView lightButton;
	private BookshelfLayout shelfLayout;
	private ShelfGroupLayout shelfGroupLayout;
	private GuideTipPopup tipPopup;
	private IndexHandler handler;
	private SlidingMenu slidingMenu;
	private LeftMenuFragment leftMenuFragment;
	private BookshelfFragment shelfFragment;
	private RankFragment rankFragment;
	private WebFragment boutiqueFragment;
	private WebFragment freeFragment;
	private WebFragment classifyFragment;

	/**
	 * Fragment currently shown in index_content_layout; showTab hides it before showing another,
	 * and back presses and item lookups compare it with shelfFragment.
	 */
	private Fragment currentFragment;

	/**
	 * Time of the first press in the double-press exit; reset to 0 when the second press exits.
	 */
	private long lastBackPressTime;
	/**
	 * True while books on the shelf are being selected; enterSelectMode and exitSelectMode are the
	 * only places that change it.
	 */
	private boolean selectMode = false;
	private View tabNewTip;
	private IndexSelectOptWidget selectOptWidget;// 书架书籍选择的操作菜单
	private BookShareHelper bookShareHelper;
	private Bitmap avatarBitmap;
	/**
	 * Pixels the grid scrolls per scrollUp or scrollDown call during a drag; initAll sets it from
	 * 20 dp rounded, so a density of 3.0 gives (int) 60.5 = 60.
	 */
	private int dragScrollStep = 0;
	/**
	 * Set by onItemMoved and onMergeItems during a drag, then read and reset by onDragEnd to
	 * decide whether the new order must be saved.
	 */
	private boolean shelfChanged = false;

	/**
	 * Makes the pending LaunchTask run at most once per activity instance, however many intents
	 * arrive.
	 */
	private boolean subMenuShown = false;
	/**
	 * Set in onCreate; isAdAllowed requires it to be true.
	 */
	private boolean firstResume = false;
	/**
	 * Dialog created by uncpm in onCreate, kept so onDestroy can dismiss it.
	 */
	private Dialog uncpmDialog;

	/**
	 * Last scale and translation computed by applySlideScale for the content view.
	 */
	private float contentScale = 0.0f;
	private float contentTranslationX = 0.0f;
	/**
	 * Time and count of quick repeated taps on the bookshelf tab, used by onClick to open the app
	 * info page.
	 */
	private long lastTabClickTime = 0L;
	private int tabClickCount = 0;

	/**
	 * Id returned by the ad request; onAdsLoaded ignores results carrying any other id, and
	 * onDestroy cancels it.
	 */
	private String adId;
	/**
	 * Ad most recently passed to showAdDialog, handed to the dialog along with its scaled image.
	 */
	private AdvertInfo adInfo;

	/**
	 * No extras are added, so handleIntent takes its fallback branch.
	 */
	public static Intent createIntent(Context context) {
		return createIntent(context, null, null);
	}

	/**
	 * Activities above an existing instance are cleared; empty arguments add no extra, so
	 * handleIntent reads null for them.
	 */
	public static Intent createIntent(Context context, String indexShowUiFlag, String showUrl) {
		Intent intent = new Intent(context, IndexActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!TextUtils.isEmpty(indexShowUiFlag)) {
			intent.putExtra("show_sub_menu", indexShowUiFlag);
		}
		if (!TextUtils.isEmpty(showUrl)) {
			intent.putExtra("show_url", showUrl);
		}
		return intent;
	}

	/**
	 * Builds the screen, shows the uncpm dialog, sets up the handler, tabs and menu, then
	 * registers for ad results and starts the policy check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index_layout);
		uncpmDialog = uncpm(this);
		slidingMenu = getSlidingMenu();
		setBehindContentView(R.layout.left_menu_layout);
		// The handler must exist before initAll, which registers it with MessageCenter and posts
		// handleIntent's delayed work on it.
		handler = new IndexHandler(this);
		// After a restore the fragment manager brings back the tab fragments by their TabType tags
		// while this instance's fragment fields are still null, so each is hidden and only what
		// showTab adds or shows stays visible.
		if (savedInstanceState != null) {
			Fragment frag = getSupportFragmentManager().findFragmentByTag(TabType.BOOKSHELF.name());
			if (frag != null) {
				getSupportFragmentManager().beginTransaction().hide(frag).commitAllowingStateLoss();
			}
			frag = getSupportFragmentManager().findFragmentByTag(TabType.BOUTIQUE.name());
			if (frag != null) {
				getSupportFragmentManager().beginTransaction().hide(frag).commitAllowingStateLoss();
			}
			frag = getSupportFragmentManager().findFragmentByTag(TabType.FREE.name());
			if (frag != null) {
				getSupportFragmentManager().beginTransaction().hide(frag).commitAllowingStateLoss();
			}
			frag = getSupportFragmentManager().findFragmentByTag(TabType.RANK.name());
			if (frag != null) {
				getSupportFragmentManager().beginTransaction().hide(frag).commitAllowingStateLoss();
			}
			frag = getSupportFragmentManager().findFragmentByTag(TabType.CLASSIFY.name());
			if (frag != null) {
				getSupportFragmentManager().beginTransaction().hide(frag).commitAllowingStateLoss();
			}
		}
		// Set before initAll and the policy check because the ad path reads it through
		// isAdAllowed.
		firstResume = true;
		initAll();
		// Registered before initPolicyCheck, whose listener may request ads and needs this
		// callback in place for the results.
		GeneralizeManager.getInstance().register(this);
		initPolicyCheck();
	}

	/**
	 * Ads are requested only when the policy listener reports that the policy is not accepted;
	 * check(true) starts the check.
	 */
	private void initPolicyCheck() {
		PolicyManager manager = PolicyManager.getInstance();
		manager.setListener(new PolicyManager.Listener() {
			@Override
			public void onResult(boolean isPolicyAccepted) {
				if (!isPolicyAccepted) {
					loadAdInfo();
				}
			}
		});
		manager.check(true);
	}

	/**
	 * Order matters: initTabs finds the tab views and title bar that initSlidingMenu's showTab
	 * call, refreshRedDot and handleIntent's delayed work all use, and the handler must already
	 * exist for MessageCenter.register.
	 */
	private void initAll() {
		shelfHelper = new BookshelfManager(this,
				BookDataManager.getInstance());
		GlobalApp.getInstance().bindActivity(this, false);
		GlobalApp.getInstance().startBackgroundTasks(this);
		// Converts 20 dp to pixels, adding 0.5 so the int cast rounds to nearest; a density of 1.5
		// gives 30.5, cast to 30.
		dragScrollStep = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
		BookDownloadManager.getInstance().register(this);
		initTabs();
		initSlidingMenu();
		refreshRedDot();
		MessageCenter.register(handler);
		handleIntent(getIntent());
		// Both receivers are unregistered in onDestroy when non-null.
		messageReceiver = new MessageCenter.MessageReceiver();
		registerReceiver(messageReceiver, new IntentFilter(MessageCenter.getReceiverAction()));
		netStateReceiver = new NetStateBroadcastReceiver();
		registerReceiver(netStateReceiver, new IntentFilter(NetStateBroadcastReceiver.ACTION));
	}

	/**
	 * Binds the title bar and the five tab views; the left title button toggles the sliding menu
	 * outside select mode and toggles select-all inside it.
	 */
	private void initTabs() {
		shelfLayout = (BookshelfLayout) findViewById(R.id.index_main_layout);
		shelfLayout.setBookshelfItemDragListener(dragListener);
		titleBar = (TitleBarView) findViewById(R.id.index_title_bar);
		titleBar.setTitle(null, false);
		titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onLeftClick() {
				// Outside select mode the left button opens or closes the menu; inside it, the
				// button's text names the action the next tap will take.
				if (!selectMode) {
					if (!slidingMenu.isMenuShowing()) {
						ReportUtil.report("2200", "");
						slidingMenu.showMenu();
					} else {
						slidingMenu.showContent();
					}
				} else {
					if (null != shelfFragment) {
						// When all are selected, this tap clears them and the label becomes select
						// all; otherwise everything is selected and the label becomes cancel.
						if (shelfFragment.isAllSelected()) {
							shelfFragment.unselectAll();
							titleBar.setLeftText(R.string.select_all);
						} else {
							shelfFragment.selectAll();
							titleBar.setLeftText(R.string.cancel);
						}
						// 展开全选或取消全选，将子菜单隐藏
						hideSelectOpt();
					}
					titleBar.hideRedDot();
					titleBar.setRightText(R.string.finish);
				}
			}

			@Override
			public void onRightClick() {
				// The right button shows finish only in select mode, so it acts only there.
				if (selectMode) {
					// 切换到 非选中模式
					exitSelectMode();
				}
			}

			@Override
			public void onTitleClick() {
			}

			@Override
			public void onRightIconClick() {
				Navigator.openDefaultPage(IndexActivity.this);
			}

		});

		// Needs titleBar, assigned above; shows the cached avatar or the default icon and starts a
		// network load.
		refreshAvatar();

		tabBookshelf = findViewById(R.id.index_tab_bookshelf);
		tabBookshelf.setOnClickListener(this);
		tabBoutique = findViewById(R.id.index_tab_jingpin);
		tabBoutique.setOnClickListener(this);
		tabFree = findViewById(R.id.index_tab_mianfei);
		tabFree.setOnClickListener(this);
		tabNewTip = findViewById(R.id.index_tab_xm_tip);
		// Hidden until refreshRedDot decides from BookshelfManager.hasNewTip.
		tabNewTip.setVisibility(View.GONE);
		tabRank = findViewById(R.id.index_tab_paihang);
		tabRank.setOnClickListener(this);
		tabClassify = findViewById(R.id.index_tab_fenlei);
		tabClassify.setOnClickListener(this);
		lightButton = (ImageView) findViewById(R.id.index_light_btn);
		// Hidden here; onResume shows it when the reading style is night.
		lightButton.setVisibility(View.GONE);
		lightButton.setOnClickListener(this);
	}

	/**
	 * Configures a left-only menu that can be swiped from anywhere, wires open, close and scroll
	 * listeners, attaches the left menu fragment and shows the first tab.
	 */
	private void initSlidingMenu() {
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBehindOffset(getResources().getDimensionPixelOffset(
				R.dimen.rv4_left_slide_frame_offset));
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setRightMenuOffset(0);
		slidingMenu.setFadeEnabled(false);
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				ReportUtil.report("2200", "");
				setSlidingEnabled(true);
			}
		});
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				// After closing, the rank page keeps sliding disabled unless it reports itself
				// slidable; every other tab re-enables it.
				if (currentFragment == rankFragment) {
					if (rankFragment.isSlidable()) {
						setSlidingEnabled(true);
					} else {
						setSlidingEnabled(false);
					}
				} else {
					setSlidingEnabled(true);
				}
			}
		});
		slidingMenu.getRootView().setBackgroundResource(R.drawable.bg_sliding_menu);
		// Tracks the first and last pixel offsets of one scroll gesture, with Integer.MAX_VALUE
		// meaning unset; onPageSelected reports the direction and resets both. Starting at 0 and
		// ending at 300 reports 2-1, ending at -300 reports 2-2, and equal offsets report nothing.
		slidingMenu.setStartScrollListener(new SlidingMenu.OnStartScrolledListener() {
			int startOffset = Integer.MAX_VALUE;
			int lastOffset = Integer.MAX_VALUE;

			@Override
			public void onStartScroll(int currentPage, float percentOffset,
			                          int positionOffsetPixels, boolean scrolling) {
				// The scale is applied on every callback, whether or not the user is actively
				// scrolling.
				applySlideScale(percentOffset);
				if (scrolling) {
					if (startOffset == Integer.MAX_VALUE) {
						startOffset = positionOffsetPixels;
					}
					lastOffset = positionOffsetPixels;
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (lastOffset > startOffset) {
					ReportUtil.report("2008", "2-1", null);
				} else if (lastOffset < startOffset) {
					ReportUtil.report("2008", "2-2", null);
				}
				startOffset = Integer.MAX_VALUE;
				lastOffset = Integer.MAX_VALUE;
			}

		});

		// The left menu fragment fills the behind view set in onCreate.
		leftMenuFragment = new LeftMenuFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.leftMenu, leftMenuFragment).commitAllowingStateLoss();

		// A first launch opens the boutique tab, later launches the bookshelf; the launch time is
		// recorded afterwards either way.
		if (!AppPreferences.getInstance().hasLaunchedBefore()) {
			showTab(TabType.BOUTIQUE);
		} else {
			showTab(TabType.BOOKSHELF);
		}
		AppPreferences.getInstance().setLastLaunchTime(System.currentTimeMillis());
	}

	/**
	 * Select mode is left first, as the title bar's finish does: title bar, selection and option
	 * menu included.
	 */
	private void showTab(TabType which) {
		if (selectMode) {
			exitSelectMode();// 将选择模式取消
		}
		if (null != selectedTab) {
			selectedTab.setSelected(false);
		}

		// Sliding is enabled by default; only the rank case below may turn it off.
		setSlidingEnabled(true);
		Fragment fragment = null;
		switch (which) {
			case BOOKSHELF:
				// Each tab's fragment is created once on first visit and reused; web fragments get
				// their URL and sliding listener only at creation.
				if (null == shelfFragment) {
					shelfFragment = new BookshelfFragment();
					shelfFragment.setListeners(bookshelfFragmentListener,
							dragListener);
				}
				fragment = shelfFragment;
				selectedTab = tabBookshelf;
				break;
			case BOUTIQUE:
				if (null == boutiqueFragment) {
					boutiqueFragment = new WebFragment();
					boutiqueFragment.setUrl(UrlManager.getBookStoreIndexUrl());
					boutiqueFragment.setSlidingListener(fragmentSlidingListener);
				}
				fragment = boutiqueFragment;
				selectedTab = tabBoutique;
				break;
			case FREE:
				if (null == freeFragment) {
					freeFragment = new WebFragment();
					freeFragment.setUrl(UrlManager.getLimitFreeUrl());
					freeFragment.setSlidingListener(fragmentSlidingListener);
				}
				fragment = freeFragment;
				selectedTab = tabFree;
				break;
			case RANK:
				if (null == rankFragment) {
					rankFragment = new RankFragment();
				}
				// The rank page's sliding state decides whether the menu can be swiped open over
				// it.
				rankFragment.setScrolling(false);
				if (rankFragment.isSlidable()) {
					setSlidingEnabled(true);
				} else {
					setSlidingEnabled(false);
				}
				selectedTab = tabRank;
				fragment = rankFragment;
				break;
			case CLASSIFY:
				if (null == classifyFragment) {
					classifyFragment = new WebFragment();
					classifyFragment.setUrl(UrlManager.getClassifyUrl());
					classifyFragment.setSlidingListener(fragmentSlidingListener);
				}
				fragment = classifyFragment;
				selectedTab = tabClassify;
				break;
		}
		// Reported on every call, even when the tab is already current.
		reportTab(which);
		if (null != selectedTab) {
			selectedTab.setSelected(true);
		}
		// The transaction runs only when the target differs, so tapping the current tab only
		// re-reports and reselects it.
		if (currentFragment != fragment && null != fragment) {
			// The menu closes without animation so the new tab appears directly.
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent(false);
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (null != currentFragment) {
				ft.hide(currentFragment);
			}
			// Fragments already added are shown again; new ones are added with the tab name as
			// tag, which onCreate relies on after a restore.
			if (fragment.isAdded()) {
				ft.show(fragment).commitAllowingStateLoss();
			} else {
				ft.add(R.id.index_content_layout, fragment, which.name()).commitAllowingStateLoss();
			}
			currentFragment = fragment;
			// Sends message 4223 through MessageCenter; IndexHandler handles 4223 by calling
			// refreshRedDot.
			if (TabType.FREE.equals(which)) {
				Message msg = Message.obtain();
				msg.what = 4223;
				MessageCenter.send(msg);
			}
		}
	}

	/**
	 * One report per tab, with sub-codes 1-1 to 1-5 in the enum's order.
	 */
	private void reportTab(TabType which) {
		switch (which) {
			case BOOKSHELF:
				ReportUtil.report("2044", "1-1");
				break;
			case BOUTIQUE:
				ReportUtil.report("2044", "1-2");
				break;
			case FREE:
				ReportUtil.report("2044", "1-3");
				break;
			case RANK:
				ReportUtil.report("2044", "1-4");
				break;
			case CLASSIFY:
				ReportUtil.report("2044", "1-5");
				break;
		}
	}

	/**
	 * 对应效果图比例系数
	 */
	private void applySlideScale(float offset) {
		// Only offsets at or below zero are applied; positive offsets leave the previous values in
		// place. At -0.5 the scale is 1 + 0.35 × -0.5 = 0.825 and the shift is -31.82 dp.
		if (offset <= 0) {
			contentScale = interpolate(offset, 1.0f, 1.35f);
			contentTranslationX = interpolate(offset, 0.0f, ScreenUtil.dpToPx(getBaseContext(), 63.64f));

			slidingMenu.getContent().setScaleY(contentScale);
			slidingMenu.getContent().setScaleX(contentScale);
			slidingMenu.getContent().setTranslationX(contentTranslationX);
		}
	}

	/**
	 * Linear interpolation with no clamping: progress 0 gives a, 1 gives b, and -1 gives 2a - b;
	 * the result is a boxed Float.
	 */
	public Float interpolate(float progress, Number a, Number b) {
		float fa = a.floatValue();
		float fb = b.floatValue();
		return fa + (fb - fa) * progress;

	}

	/**
	 * The flag and URL are read 260 ms later on the handler; the notification report below is sent
	 * at once.
	 */
	private void handleIntent(final Intent intent) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String flag = intent.getStringExtra("show_sub_menu");
				LogUtil.i(TAG, "doForSubMenuMode flag: " + flag);
				// With the right flag, known URLs switch to their tab or open the menu, and any
				// other URL is opened through Navigator.
				if ("right".equals(flag)) {
					String url = intent.getStringExtra("show_url");
					if (UrlManager.isBookStoreIndexUrl(url)) {
						showTab(TabType.BOUTIQUE);
					} else if (UrlManager.isAccountCentUrl(url)) {
						slidingMenu.showMenu(false);
					} else if (UrlManager.isRankingUrl(url)) {
						showTab(TabType.RANK);
					} else if (UrlManager.isClassifyUrl(url)) {
						showTab(TabType.CLASSIFY);
					} else if (UrlManager.isLimitFreeUrl(url)) {
						showTab(TabType.FREE);
					} else {
						Navigator.openUrl(IndexActivity.this, url);
					}
				} else if ("left".equals(flag)) {
					if (!slidingMenu.isMenuShowing()) {
						ReportUtil.report("2200", "");
						slidingMenu.showMenu(false);
					}
				} else if ("account".equals(flag)) {
					Navigator.openAccount(IndexActivity.this);
				} else if ("none".equals(flag)) {
					String url = intent.getStringExtra("show_url");
					if (!TextUtils.isEmpty(url)) {
						Navigator.openUrl(IndexActivity.this, url);
					}
				} else {
					if (slidingMenu.isMenuShowing()) {
						slidingMenu.toggle(false);
					}
					if (!subMenuShown && LaunchTask.getInstance().isPending()) {
						subMenuShown = true;
						LaunchTask.getInstance().execute("0");
					}
				}
			}
		}, 260);
		if (!TextUtils.isEmpty(intent.getStringExtra("notify_key"))) {
			ReportUtil.report("2025", "", null);
		}
	}

	/**
	 * Intents arriving at the running instance go through the same delayed handling as the first
	 * one.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		LogUtil.d("IndexHeaderView", "onNewIntent>>>>");

	}

	/**
	 * The light button appears only under the night style; message 4215 goes out through
	 * MessageCenter after 200 ms.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (ReadStyle.isNight(ReadConfig.getStyle())) {
			lightButton.setVisibility(View.VISIBLE);
		} else {
			lightButton.setVisibility(View.GONE);
		}
		MessageCenter.sendDelayed(Message.obtain(null, 4215), 200);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Each time the window gains focus the shelf guide tip is shown, if enabled, reusing one
	 * popup.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			showDragTip();
		}
	}

	private void showDragTip() {
		if (GlobalApp.getInstance().getGuideConfig().isShelfGuideEnabled()) {
			if (null == tipPopup) {
				tipPopup = new GuideTipPopup(this);
			}
			tipPopup.showAt(titleBar);
		}
	}

	/**
	 * Looks in the open group overlay first and falls back to the bookshelf fragment only when it
	 * is the current tab; returns null otherwise.
	 */
	public BookshelfItemView findItemView(ShelfItem item) {
		BookshelfItemView v = null;
		if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
			v = shelfGroupLayout.findItemView(item);
		}
		if (null == v) {
			if (null != currentFragment) {
				if (currentFragment == shelfFragment) {
					v = shelfFragment.findItemView(item);
				}
			}
		}
		return v;
	}

	/**
	 * 刷新书架
	 */
	public void refreshShelf() {
		if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
			shelfGroupLayout.reload();
		} else {
			if (null != shelfFragment) {
				shelfFragment.reloadShelf();
			}
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Requests ads for position 9 only; the returned id lets onAdsLoaded match the answer to this
	 * request.
	 */
	private void loadAdInfo() {
		adId = GeneralizeManager.getInstance().requestAds(new int[]{9});
	}

	@Override
	public void onRequestError(String adId) {

	}

	@Override
	public void onAdsLoaded(String adId, int adPos, List<AdvertInfo> items) {
		if (!isFinishing() && !TextUtils.isEmpty(this.adId) &&
				this.adId.equals(adId) && adPos == 9) {
			if (null != items && !items.isEmpty()) {
				showAdDialog(items.get(0));
			} else {
				dismissAdDialog();
			}
		}
	}

	@Override
	public void onRankBooksLoaded(List<RankBookInfo> items) {

	}

	/**
	 * The ad must be of type DM and pass isAdAllowed or isAdShowable; the image comes from the
	 * memory cache, else by decoding the disk-cache file, else none. Each path that shows no
	 * dialog calls dismissAdDialog, so the dialog queue is always set idle again.
	 */
	public void showAdDialog(AdvertInfo item) {
		adInfo = item;
		if (!"DM".equals(item.getType()) || !(isAdAllowed() || isAdShowable(item))) {
			EventReporter.getInstance(getBaseContext()).report("2", "dialog 不符合弹框规则");
			dismissAdDialog();
			return;
		}
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(item.getImageUrl(), ImageLoader.getInstance().getMemoryCache());
		File cachedFile = DiskCacheUtils.findInCache(item.getImageUrl(), ImageLoader.getInstance().getDiskCache());
		Bitmap bitmap = !cached.isEmpty() ? cached.get(0) : null != cachedFile ? BitmapFactory.decodeFile(cachedFile.getPath()) : null;
		if (null != bitmap && !bitmap.isRecycled()) {
			// The scaled copy belongs to the dialog and is recycled when it is dismissed, after
			// the queue is marked idle.
			final Bitmap scaled = BitmapUtil.scale(bitmap,
					getResources().getDimensionPixelOffset(R.dimen.shelf_dialog_exit_width),
					getResources().getDimensionPixelOffset(R.dimen.shelf_dialog_exit_height));
			AdDialog dialog = AdDialog.newInstance();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissAdDialog();
					if (scaled != null && !scaled.isRecycled()) {
						scaled.recycle();
					}
				}
			});
			dialog.setData(adInfo, scaled);
			// Marked as shown before the dialog appears.
			GeneralizeManager.getInstance().markShown(9, item.getId());
			dialog.show(this);
		} else {
			EventReporter.getInstance(getBaseContext()).report("2", "bitmap 没有被回收");
			dismissAdDialog();
		}
	}

	/**
	 * Allowed when firstResume holds and the stored click value is anything but "1", including
	 * absent.
	 */
	private boolean isAdAllowed() {
		String adClick = PreferenceStore.getInstance().getString("ad_click_key");
		return firstResume && !TextUtils.equals("1", adClick);
	}

	/**
	 * Reads a stored value of the form id#ad_key#date. It returns false only when the stored id
	 * equals this ad's id and the stored date is not before today, so a match dated today blocks
	 * it. A different id, an earlier date, fewer than two parts or no stored value all return
	 * true.
	 */
	private boolean isAdShowable(AdvertInfo item) {
		String ad = PreferenceStore.getInstance().getString("ad_key");
		String today = DateUtil.format(new Date(), "yyyy-MM-dd");
		if (!TextUtils.isEmpty(ad)) {
			String[] ads = ad.split("#ad_key#");
			if (ads.length > 1) {
				String adId = ads[0];
				String adDate = ads[1];
				if (TextUtils.equals(adId, item.getId())) {
					if (!TimeUtil.isBefore(adDate, today, "yyyy-MM-dd")) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * The handler goes first, unregistered and emptied, so no queued message or delayed runnable
	 * runs during teardown; receivers, managers and views are released next, and onExit runs after
	 * super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		if (null != handler) {
			MessageCenter.unregister(handler);
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		GeneralizeManager.getInstance().cancel(adId);
		GeneralizeManager.getInstance().unregister(this);
		BookDownloadManager.getInstance().unregister(this);
		BookUpdateNotifier.dismiss(this);
		GlobalApp.getInstance().unbindActivity();
		if (null != messageReceiver) {
			unregisterReceiver(messageReceiver);
		}
		if (null != netStateReceiver) {
			unregisterReceiver(netStateReceiver);
		}
		ConfigManager.getInstance().release();
		if (null != shelfHelper) {
			shelfHelper.release();
			shelfHelper = null;
		}
		if (null != selectOptWidget) {
			selectOptWidget.destroy();
			selectOptWidget = null;
		}
		if (null != shelfGroupLayout) {
			shelfGroupLayout.release();
			shelfGroupLayout = null;
		}
		if (null != tipPopup) {
			tipPopup.dismiss();
		}
		if (null != uncpmDialog) {
			uncpmDialog.dismiss();
		}
		ShelfSortHelper.clear();
		GeneralizeHelper.getInstance().release(this);
		super.onDestroy();
		GlobalApp.getInstance().onExit();
		System.gc();
		System.gc();
	}

	/**
	 * Routes tab taps to showTab and handles the light button; repeated taps on the
	 * already-current bookshelf tab are counted as described below.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.index_tab_bookshelf:
				if (null == currentFragment || currentFragment != shelfFragment) {
					showTab(TabType.BOOKSHELF);
				} else {
					// Taps within 800 ms of the previous one add one, a longer gap resets to 0.
					// The first tap of a quick run sets 0 and the ninth reaches 8, which opens
					// AppInfoActivity and resets the count.
					long ct = System.currentTimeMillis();
					if ((ct - lastTabClickTime) <= 800) {
						tabClickCount ++;
					} else {
						tabClickCount = 0;
					}
					lastTabClickTime = ct;
					if (tabClickCount == 8) {
						Navigator.startPage(IndexActivity.this, AppInfoActivity.createIntent(IndexActivity.this));
						tabClickCount = 0;
					}
				}
				break;
			case R.id.index_tab_jingpin:
				showTab(TabType.BOUTIQUE);
				break;
			case R.id.index_tab_mianfei:
				showTab(TabType.FREE);
				break;
			case R.id.index_tab_paihang:
				showTab(TabType.RANK);
				break;
			case R.id.index_tab_fenlei:
				showTab(TabType.CLASSIFY);
				break;
			// Switching to day style also restores system brightness via toLight, and the button
			// hides itself.
			case R.id.index_light_btn:
				ReportUtil.report("2004", "4-62", null);
				ReadConfig.switchToDayStyle();
				toLight();
				lightButton.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * The task red dot is requested only outside select mode, where the left button shows the
	 * avatar; a null body or one without red-dot states hides the dot. The tab's new tip is
	 * updated in either mode.
	 */
	private void refreshRedDot() {
		if (!selectMode) {
			BookshelfManager.requestTaskRedDot(new RequestTask.Callback() {
				@Override
				public void onResult(Object body) {
					boolean hasNew = false;
					TaskRedDotRespBody bodyBean = (TaskRedDotRespBody) body;
					if (bodyBean != null && BookshelfManager.hasTaskRedDot(bodyBean.states)) {
						hasNew = true;
					}
					EventReporter.getInstance(IndexActivity.this).report("4");
					if (hasNew) {
						titleBar.showRedDot();
					} else {
						titleBar.hideRedDot();
					}
				}
			});
		}
		if (BookshelfManager.hasNewTip()) {
			tabNewTip.setVisibility(View.VISIBLE);
		} else {
			tabNewTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a non-cancelable loading dialog before deleting the selected books; IndexHandler's
	 * 4199, 4202 and 4210 cases call dismissLoading.
	 */
	private DeleteDialog.Listener deleteListener = new DeleteDialog.Listener() {
		@Override
		public void onConfirm(boolean deleteLocal) {
			showLoading(getString(R.string.deleting));
			BookDataManager.getInstance().deleteBooks(BookshelfManager.getSelectedBooks(), deleteLocal);
		}
	};

	/**
	 * Used by the group overlay's grid; ignored while the overlay animates, acts only when it is
	 * open, and always returns true so the long press is consumed.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
		                               int position, long id) {
			if (null == shelfGroupLayout
					|| !shelfGroupLayout.isAnimating()) {
				if (null == shelfGroupLayout || shelfGroupLayout.isOpen()) {
					ShelfItem item = (ShelfItem) parent
							.getAdapter().getItem(position);
					onShelfItemLongClick(item);
				}
			}
			return true;
		}

	};

	/**
	 * The group overlay's grid clicks go through the same onShelfItemClick as the bookshelf
	 * fragment's.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
		                        int position, long id) {
			ShelfItem item = (ShelfItem) parent
					.getAdapter().getItem(position);
			onShelfItemClick(item, (BookshelfItemView) view);
		}
	};

	/**
	 * Drag callbacks for both grids: each method acts on the open group overlay when there is one,
	 * and otherwise on the bookshelf fragment.
	 */
	private BookshelfItemDragListener dragListener = new BookshelfItemDragListener() {

		@Override
		public int getTopY() {
			int[] rect = null;
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
				rect = shelfGroupLayout.getLocationInWindow();
			} else {
				if (null != shelfFragment) {
					rect = shelfFragment.getGridLocationInWindow();
				}
			}
			int y = 0;
			if (null != rect) {
				y = rect[1];
			}
			return y;
		}

		@Override
		public int getBottomY() {
			int[] rect = null;
			int h = 0;
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
				rect = shelfGroupLayout.getLocationInWindow();
				h = shelfGroupLayout.getGridViewHeight();
			} else {
				if (null != shelfFragment) {
					rect = shelfFragment.getGridLocationInWindow();
					h = shelfFragment.getGridViewHeight();
				}
			}
			return (null != rect ? rect[1] + h : 0);
		}

		@Override
		public void scrollUp() {
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
				shelfGroupLayout.scrollGrid(-dragScrollStep, 0);
			} else {
				if (null != shelfFragment) {
					shelfFragment.scrollGrid(-dragScrollStep, 0);
				}
			}
		}

		@Override
		public void scrollDown() {
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
				shelfGroupLayout.scrollGrid(dragScrollStep, 0);
			} else {
				if (null != shelfFragment) {
					shelfFragment.scrollGrid(dragScrollStep, 0);
				}
			}
		}

		@Override
		public void onDragOutOfGroup(final ShelfItem item) {
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen() && null != shelfFragment) {
				shelfGroupLayout.close();
				shelfLayout.setDragView(null);
				ShelfGroup sg = shelfGroupLayout.getShelfGroup();
				shelfFragment.moveOutOfGroup(sg, item);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						BookshelfItemView biv = shelfFragment.findItemView(item);
						shelfLayout.setDragView(biv);
					}
				}, 50);
			}
		}

		@Override
		public BookshelfItemDragModel createDragModel(ShelfItem item, int start, int length) {
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
				return shelfGroupLayout.createDragModel(item, start, length);
			} else {
				if (null != shelfFragment) {
					return shelfFragment.createDragModel(item, start, length);
				}
			}
			return null;
		}

		@Override
		public void onDragEnd(ShelfItem item) {
			BookshelfManager.setDragItem(null);
			// 重新显示弹出的选择选项
			showSelectOpt();
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
				shelfGroupLayout.resetDrag();
				shelfGroupLayout.refreshItems();
				if (shelfChanged) {
					ShelfGroup sg = shelfGroupLayout.getShelfGroup();
					ShelfSortHelper.saveGroup(sg);
				}
			}
			if (null != shelfFragment) {
				shelfFragment.onDragEnd(shelfChanged);
			}
			shelfChanged = false;
		}

		@Override
		public void resetDrag() {
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
				shelfGroupLayout.resetDrag();
			} else {
				if (null != shelfFragment) {
					shelfFragment.resetDrag();
				}
			}
		}

		@Override
		public void onItemMoved(int from, int to) {
			BookshelfItemView biv = null;
			try {
				if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
					ShelfGroup group = shelfGroupLayout.getShelfGroup();
					List<ShelfItemBook> list = group.getData();
					ShelfItemBook item = list.remove(from);
					list.add(to, item);
					shelfGroupLayout.setBooks(list, selectMode);
					biv = shelfGroupLayout.getItemViewAt(to);
				} else {
					if (null != shelfFragment) {
						biv = shelfFragment.moveItem(from, to);
					}
				}
				shelfLayout.setDragView(biv);
			} catch (Exception e) {
				e.printStackTrace();
			}
			shelfChanged = true;
		}

		@Override
		public BookshelfItemView findItemView(ShelfItem item) {
			BookshelfItemView v = null;
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
				v = shelfGroupLayout.findItemView(item);
			} else {
				if (null != shelfFragment) {
					v = shelfFragment.findItemView(item);
				}
			}
			return v;
		}

		@Override
		public Point getItemPosition(ShelfItem item) {
			BookshelfGridView gridView = null;
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
				gridView = shelfGroupLayout.getGridView();
			} else {
				if (null != shelfFragment) {
					gridView = shelfFragment.getGridView();
				}
			}
			int index = gridView.getPosition(item);
			int row = 0;
			int col = 0;
			View itemView = null;
			if (index >= gridView.getFirstVisiblePosition() &&
					index <= gridView.getLastVisiblePosition()) {
				itemView = gridView
						.getChildAt(index
								- gridView
								.getFirstVisiblePosition());
			} else {
				itemView = gridView.getChildAt(0);
				row = (index - gridView.getFirstVisiblePosition()) / gridView.getNumColumns();
				col = index % gridView.getNumColumns();
			}
			int loc[] = new int[2];
			itemView.getLocationInWindow(loc);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				int h = ScreenUtil.getStatusBarHeight(IndexActivity.this);
				loc[1] += h;
			}
			int globalX = loc[0] + col * itemView.getWidth();
			int globalY = loc[1] + row * itemView.getHeight();
			return new Point(globalX, globalY);
		}

		@Override
		public void onMergeItems(ShelfItem item, ShelfItem target) {
			if (null == shelfGroupLayout || !shelfGroupLayout.isOpen()) {
				if (null != shelfFragment) {
					shelfChanged = true;
					shelfFragment.mergeIntoGroup(item, target);
				}
			}
		}

		@Override
		public boolean canMerge(ShelfItem from, ShelfItem to) {
			boolean flag = false;
			if (!(null != shelfGroupLayout && shelfGroupLayout
					.isOpen())) {
				if (from instanceof ShelfGroup) {
					flag = false;
				} else {
					if (to instanceof ShelfGroup
							|| to instanceof ShelfItemBook) {
						flag = true;
					}
				}
			}
			return flag;
		}
	};

	/**
	 * Given to AddBookDialog so it can open the sliding menu's secondary menu if that is not
	 * already showing.
	 */
	private AddBookDialog.Listener secondaryMenuListener = new AddBookDialog.Listener() {
		@Override
		public void onShowSecondaryMenu() {
			if (!slidingMenu.isSecondaryMenuShowing()) {
				slidingMenu.showSecondaryMenu();
			}
		}
	};

	/**
	 * Reports one sub-code per share platform on completion; any other platform is reported with
	 * an empty sub-code.
	 */
	private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
		                       SocializeEntity entity) {
			String sub = "";
			switch (platform) {
				case QQ:
					sub = "1-33";
					break;
				case QZONE:
					sub = "1-31";
					break;
				case WEIXIN_CIRCLE:
					sub = "1-30";
					break;
				case SINA:
					sub = "1-32";
					break;
				case WEIXIN:
					sub = "1-29";
					break;
				case SMS:
					sub = "1-34";
					break;
			}
			ReportUtil.report("2001", sub, null);
		}
	};

	/**
	 * Only a completed, unrecycled image on a live activity is stored and shown; failures leave
	 * the default icon in place.
	 */
	private ImageLoadingListener avatarLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (!isFinishing() && (null != loadedImage && !loadedImage.isRecycled())) {
				avatarBitmap = loadedImage;
				refreshAvatar();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	/**
	 * Only Type_IxneRen books are shared; the share helper is created on first use.
	 */
	private void openBookChoice(ShelfItemBook item) {
		if (item.getBookType() == IBookbase.BookType.Type_IxneRen) {
			ReportUtil.report("2008", "2-8", null);
			if (null == bookShareHelper) {
				bookShareHelper = new BookShareHelper(IndexActivity.this);
			}
			bookShareHelper.share(item, null, shareListener);
		}
	}

	/**
	 * Skipped in select mode, where the left slot shows text; without a usable bitmap the default
	 * icon is set and a load starts, whose success calls back here.
	 */
	private void refreshAvatar() {
		if (!selectMode) {
			if (null != avatarBitmap && !avatarBitmap.isRecycled()) {
				titleBar.setLeftRoundImage(avatarBitmap);
			} else {
				titleBar.setLeftDrawable(R.drawable.icon_personal_center);
				loadAvatarFromNet();
			}
		}
	}

	/**
	 * Nothing is loaded when there is no account or no avatar URL.
	 */
	private void loadAvatarFromNet() {
		AccountInfo user = AccountManager.getInstance().getAccount();
		if (null != user && !TextUtils.isEmpty(user.getAvatarUrl())) {
			ImageLoader.getInstance().loadImage(user.getAvatarUrl(), avatarLoadingListener);
		}
	}

	/**
	 * Sends the bookshelf fragment's clicks into the same handlers the group overlay uses.
	 */
	private BookshelfItemListener bookshelfFragmentListener =
			new BookshelfItemListener() {

				@Override
				public void onItemClick(ShelfItem item, BookshelfItemView v) {
					onShelfItemClick(item, v);
				}

				@Override
				public void onItemLongClick(ShelfItem item) {
					onShelfItemLongClick(item);
				}
			};

	/**
	 * While a web page intercepts touches, swiping the menu open is disabled.
	 */
	private WebFragment.SlidingListener fragmentSlidingListener = new WebFragment.SlidingListener() {
		@Override
		public void onInterceptChanged(boolean intercept) {
			slidingMenu.setSlidingEnabled(!intercept);
		}
	};

	public void setSlidingEnabled(boolean enabled) {
		slidingMenu.setSlidingEnabled(enabled);
	}

	/**
	 * 进入选择模式
	 */
	private void enterSelectMode() {
		selectMode = true;
		slidingMenu.setSlidingEnabled(false);// 进入选择模式，不能弹出侧滑
		lightButton.setVisibility(View.GONE);
		if (null != shelfGroupLayout) {
			shelfGroupLayout.setSelectMode(selectMode);
		}
		if (null != shelfFragment) {
			shelfFragment.setSelectMode(true);
		}
		titleBar.enterEditMode();
		refreshSelectMenu();
	}

	/**
	 * 刷新选择菜单
	 */
	private void refreshSelectMenu() {
		if (null != shelfFragment) {
			if (shelfFragment.isAllSelected()) {
				titleBar.setLeftText(R.string.cancel);
			} else {
				titleBar.setLeftText(R.string.select_all);
			}
			titleBar.hideRedDot();
			titleBar.setRightText(R.string.finish);
		}
	}

	/**
	 * Only collapses the submenu; the widget stays visible, unlike hideSelectOptMenu.
	 */
	private void hideSelectOpt() {
		if (null != selectOptWidget && selectOptWidget.isShowing()) {
			selectOptWidget.collapseSubMenu();
		}
	}

	/**
	 * The add item is ignored. Outside select mode the pressed book is selected and select mode
	 * entered; inside it the option menu is hidden until onDragEnd restores it. The drag starts 50
	 * ms later, with the item's view looked up again at that point.
	 */
	private void onShelfItemLongClick(final ShelfItem item) {
		if (!(item instanceof ShelfAddItem)) {
			ReportUtil.report("2008", "2-3", null);
			if (!selectMode) {// 当前不是选择模式
				if (item instanceof ShelfItemBook) {
					BookshelfManager.select((ShelfItemBook) item);
				}
				this.enterSelectMode();
			} else {
				hideSelectOptMenu();
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					BookshelfItemView ibs = null;
					if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
						ibs = shelfGroupLayout.findItemView(item);
					} else {
						if (null != shelfFragment) {
							ibs = shelfFragment.findItemView(item);
						}
					}
					shelfLayout.startDrag(ibs);
				}
			}, 50);
		}
	}

	/**
	 * Ignored while the group overlay animates. Groups open the overlay, books go to
	 * onBookItemClick, and the add item opens AddBookDialog only outside select mode.
	 */
	private void onShelfItemClick(ShelfItem item, BookshelfItemView ibs) {
		if (null == shelfGroupLayout || !shelfGroupLayout.isAnimating()) {
			if (item instanceof ShelfGroup) {
				showShelfGroup((ShelfGroup) item);
			} else if (item instanceof ShelfItemBook) {
				onBookItemClick((ShelfItemBook) item, ibs);
			}
			if (item instanceof ShelfAddItem && !selectMode) {
				AddBookDialog.newInstance(secondaryMenuListener).show(this);
			}
		}
	}

	/**
	 * In select mode the tap toggles selection in BookshelfManager and on the view; inside a group
	 * the overlay and the main shelf are updated, elsewhere the title labels. Outside select mode
	 * an expiry message takes precedence, then a TXT book with no local file gets the pay dialog,
	 * and anything else opens.
	 */
	private void onBookItemClick(ShelfItemBook item, BookshelfItemView ibs) {
		if (selectMode) {
			boolean select = false;
			if (BookshelfManager.isSelected(item)) {
				BookshelfManager.unselect(item);
			} else {
				BookshelfManager.select(item);
				select = true;
			}
			ibs.toggleSelected();// 设置选中状态切换
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
				shelfGroupLayout.updateSelection(item, select);
				if (null != shelfFragment) {
					shelfFragment.refreshItems();
				}
			} else {
				refreshSelectMenu();
			}
			hideSelectOpt();
		} else {
			BookInfoMesg mesg = BookDataManager.getInstance().getBookInfoMesg(item.getBookId());
			if (null != mesg) {
				showExpireDialog(item, mesg);
			} else {
				if (item.getBookType() == IBookbase.BookType.Type_Txt
						&& !BookFileUtil.hasLocalFile(item.getBookId())) {
					showPayDialog(item);
				} else {
					shelfHelper.openBook(item);
				}
			}
		}
	}

	private void showPayDialog(ShelfItemBook book) {
		PayDialog.newInstance(book).show(IndexActivity.this);
	}

	/**
	 * Both buttons open the book; the left one also marks the expiry as ignored and saves that
	 * first. The right button is the preferred one.
	 */
	private void showExpireDialog(final ShelfItemBook book, final BookInfoMesg mesg) {
		ConfirmDialog.newInstance(new ConfirmDialog.OnButtonClickListener() {
			@Override
			public void onClick(ConfirmDialog.ConfirmDialogClickedBtn type) {
				switch (type) {
					case LEFT:
						mesg.setIgnoreExpire(true);
						BookDataManager.getInstance().updateBookInfoMesg(mesg);
						shelfHelper.openBook(book);
						break;
					case RIGHT:
						shelfHelper.openBook(book);
						break;
				}
			}
		}, null, getString(R.string.txt_continue_read)
				, getString(R.string.txt_payAndDownload)
				, getString(R.string.txt_expire_tips,
						mesg.copyRightTime),
				ConfirmDialog.HopeBtn.RIGHT).show(this);
	}

	/**
	 * Acts only in select mode; the option widget is inflated from its stub on first use and
	 * reused afterwards, and its submenu is collapsed on every call.
	 */
	private void showSelectOpt() {
		if (selectMode) {// 已进入选择模式
			if (null == selectOptWidget) {
				ViewStub vs = (ViewStub) findViewById(R.id.index_select_opt_menu_stub);
				vs.inflate();
				selectOptWidget = (IndexSelectOptWidget) findViewById(
						R.id.index_select_opt_menu_widget);
				// 添加书籍选中的操作监听器
				selectOptWidget.setOptListener(new IndexSelectOptWidget.OptListener() {
					@Override
					public void onDelete() {// 删除操作
						// Delete and move require at least one selected book and show a toast
						// otherwise.
						ReportUtil.report("2008", "2-6", null);
						if (BookshelfManager.getSelectedCount() == 0) {
							ToastUtil.show(getString(
									R.string.please_select_books));
						} else {
							DeleteDialog dlg = DeleteDialog.newInstance(deleteListener);
							dlg.show(IndexActivity.this);
						}
					}

					@Override
					public void onMove() {// 移动功能移入
						ReportUtil.report("2008", "2-7", null);
						if (BookshelfManager.getSelectedCount() == 0) {
							ToastUtil.show(getString(
									R.string.please_select_books));
						} else {
							MoveDialog dlg = MoveDialog.newInstance(BookshelfManager.getSelectedBooks());
							dlg.show(IndexActivity.this);
						}
					}

					@Override
					public void onShare() {
						// Shares only the first selected book.
						ShelfItemBook item = BookshelfManager.getSelectedBook(0);
						if (null != item) {
							openBookChoice(item);
						}
					}

					@Override
					public void onDownload() {// 批量下载
						ReportUtil.report("2001", "1-38", null);
						NetStateManager.NetState netState = NetStateManager.getNetState(IndexActivity.this);
						if (netState == NetStateManager.NetState.NetState_WIFI || netState == NetStateManager.NetState.NetState_4G) {
							for (ShelfItemBook item : BookshelfManager.getSelectedBooks()) {
								if (item.getBookType() == IBookbase.BookType.Type_IxneRen && !item.isBaoYueBook()) {
									BookDownloadManager.getInstance().download(item.getBookId(), item.getName(), item.getCover(), item.getAuthorName());
								}
							}
						} else if (netState == NetStateManager.NetState.NetState_GPRS) {
							showDownloadConfirm();
						} else if (netState == NetStateManager.NetState.NetState_NoNet) {
							ToastUtil.show(getString(R.string.txt_no_network_for_download));
						}
					}

				});
			}
			if (!selectOptWidget.isShowing()) {
				selectOptWidget.show();// 显示出子菜单
			}
			selectOptWidget.collapseSubMenu();

		}
	}

	/**
	 * 弹出2G环境下载确认框
	 */
	private void showDownloadConfirm() {
		ConfirmDialog.newInstance(new ConfirmDialog.OnButtonClickListener() {
			@Override
			public void onClick(ConfirmDialog.ConfirmDialogClickedBtn type) {
				switch (type) {
					case RIGHT:
						for (ShelfItemBook item : BookshelfManager.getSelectedBooks()) {
							if (item.getBookType() == IBookbase.BookType.Type_IxneRen) {
								BookDownloadManager.getInstance().download(item.getBookId(), item.getName(), item.getCover(), item.getAuthorName());
							}
						}
						break;
					default:
						break;
				}
			}
		}, null, getString(R.string.cancel)
				, getString(R.string.txt_check_download)
				, getString(R.string.download_in_2g_tips), ConfirmDialog.HopeBtn.RIGHT).show(this);

	}

	/**
	 * 隐藏菜单
	 */
	private void hideSelectOptMenu() {
		if (null != selectOptWidget && selectOptWidget.isShowing()) {
			selectOptWidget.hide();
		}
	}

	/**
	 * The overlay is inflated once from its stub, starts hidden and gets the shared click,
	 * long-click and drag listeners; changes and closing refresh the main shelf, and closing also
	 * collapses the option submenu.
	 */
	private void showShelfGroup(ShelfGroup item) {
		if (null == shelfGroupLayout) {
			ViewStub vs = (ViewStub) findViewById(R.id.index_group_stub);
			vs.inflate();
			shelfGroupLayout = (ShelfGroupLayout) findViewById(
					R.id.index_group_layout);
			shelfGroupLayout.setVisibility(View.GONE);
			shelfGroupLayout.setOnItemLongClickListener(onItemLongClickListener);
			shelfGroupLayout.setOnItemClickListener(onItemClickListener);
			shelfGroupLayout.setBookshelfItemDragListener(dragListener);
			shelfGroupLayout.setShelfGroupLayoutListener(new ShelfGroupLayout.ShelfGroupLayoutListener() {
				@Override
				public void onGroupChanged() {
					if (null != shelfFragment) {
						shelfFragment.refreshItems();
					}
				}

				@Override
				public void onGroupClosed() {
					if (null != shelfFragment) {
						shelfFragment.refreshItems();
					}
					// 隐藏操作菜单
					hideSelectOpt();
				}
			});
		}
		shelfGroupLayout.open(item, selectMode);
	}

	/**
	 * 退出选择模式
	 */
	private void exitSelectMode() {
		// Cleared before refreshAvatar, which does nothing while selectMode is true.
		selectMode = false;
		refreshAvatar();
		titleBar.setTitle(null, false);
		titleBar.setRightVisibility(View.GONE);
		slidingMenu.setSlidingEnabled(true);// 结束选择模式
		// Selection is cleared before the group overlay and fragment leave select mode, so they
		// redraw without checked items.
		BookshelfManager.clearSelection();

		if (null != shelfGroupLayout) {
			shelfGroupLayout.setSelectMode(selectMode);
		}
		hideSelectOptMenu();//退出选中之时，隐藏选中菜单

		if (ReadStyle.isNight(ReadConfig.getStyle())) {//根据当前用户换肤设置样式，控制手电筒图标显示
			lightButton.setVisibility(View.VISIBLE);
		} else {
			lightButton.setVisibility(View.GONE);
		}
		if (null != shelfFragment) {
			shelfFragment.setSelectMode(false);
		}
	}

	@Override
	public void onBackPressed() {
		if (shelfGroupLayout != null && shelfGroupLayout.isOpen()) {
			shelfGroupLayout.close();
		} else {
			// The selection is cleared even when select mode is off.
			BookshelfManager.clearSelection();
			if (selectMode) {
				exitSelectMode();
				return;
			}
			if (null != currentFragment) {
				if (currentFragment != shelfFragment) {
					if (currentFragment instanceof WebFragment) {
						WebFragment frag = (WebFragment) currentFragment;
						if (!frag.goBack()) {
							showTab(TabType.BOOKSHELF);
						}
					} else {
						showTab(TabType.BOOKSHELF);
					}
					return;
				}
			}
			ExitAlertItem item = ConfigManager.getInstance().getExitAlertItem();
			if (null != item) {
				ExitAlertDialog.newInstance(item).show(this);
			} else {
				long backTime = System.currentTimeMillis();
				// A press at t followed by one at t + 1500 exits; one at t + 2500 shows the toast
				// again and restarts the window.
				if (lastBackPressTime + 2000 > backTime) {
					lastBackPressTime = 0;
					ToastUtil.cancel();
					super.onBackPressed();
				} else {
					lastBackPressTime = backTime;
					ToastUtil.show(getResources().getString(
							R.string.txt_agin_exit_app));
				}
			}
		}
	}

	private NetStateBroadcastReceiver netStateReceiver;
	private BroadcastReceiver messageReceiver;

	/**
	 * Dismisses loading, clears selection, leaves select mode and closes any open group.
	 */
	private void resetAfterDownload() {
		dismissLoading();
		BookshelfManager.clearSelection();
		exitSelectMode();
		if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
			shelfGroupLayout.close();
		}
	}

	/**
	 * The finished toast is shown each time; item refreshes are skipped while a drag is in
	 * progress.
	 */
	private void onDownloadFinished(String id, String name) {
		LogUtil.i("DownloadService", "finish download task ok:" + id + "," + name);
		ToastUtil.show(getString(R.string.txt_book_download_finish, name));
		if (!shelfLayout.isDragging()) {
			if (null != shelfFragment) {
				shelfFragment.refreshItems();
			}
			if (null != shelfGroupLayout && shelfGroupLayout.isOpen()) {
				shelfGroupLayout.refreshItems();
			}
		}
	}

	/**
	 * Dismisses no dialog itself; it marks DialogQueueManager idle.
	 */
	private void dismissAdDialog() {
		DialogQueueManager.getInstance().setIdle(true);
	}

	private ProgressDialog loadingDialog;

	/**
	 * One non-cancelable dialog is reused; each call replaces its message and shows it.
	 */
	public void showLoading(String message) {
		if (null == loadingDialog) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	public void dismissLoading() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Back to the day look: the window leaves the dimmed night brightness and follows the
	 * system's again.
	 */
	private void toLight() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		getWindow().setAttributes(lp);
	}

	/**
	 * Loads a fixed page from the app's assets.
	 */
	private static Dialog uncpm(Context context) {
		return uncpm(context, "file:///android_asset/uncpm.html");
	}

	/**
	 * The dialog is shown first, and then its window is resized to the full display width and 80%
	 * of the display height. For example, a height of 1920 gives 1536. The context must be an
	 * Activity because of the casts below. The dialog is returned so onDestroy can dismiss it.
	 */
	private static Dialog uncpm(Context context, String url) {
		WebView showWeb = new WebView(context);
		showWeb.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		showWeb.setWebViewClient(new WebViewClient());
		// JavaScript is enabled for the page, and the dialog window is made transparent so only
		// the web view shows.
		showWeb.getSettings().setJavaScriptEnabled(true);
		showWeb.loadUrl("file:///android_asset/uncpm.html");
		Dialog dialog = new Dialog(context);
		dialog.setContentView(showWeb);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		int h = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		lp.height = (int) (h * 0.8);
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * The names double as fragment tags in showTab and onCreate's restore path.
	 */
	static enum TabType {
		BOOKSHELF,
		BOUTIQUE,
		FREE,
		RANK,
		CLASSIFY
	}

	/**
	 * Runs on the main looper and holds the activity only through a SoftReference, so messages
	 * arriving after it has been cleared are dropped.
	 */
	static class IndexHandler extends Handler {
		private SoftReference<IndexActivity> activityRef;

		public IndexHandler(IndexActivity activity) {
			super(Looper.getMainLooper());
			activityRef = new SoftReference<IndexActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			IndexActivity activity = activityRef == null ? null : activityRef.get();
			if (null == activity) {
				return;
			}
			switch (msg.what) {
				case 4097:
					LogUtil.d("lihua", "接收到更新消息");
					// 4097 refreshes the red dot unless red dots are hidden; 4098 refreshes tasks
					// and then always refreshes it.
					if (!AppPreferences.getInstance().isRedDotHidden()) {
						activity.refreshRedDot();
					}
					break;
				case 4098:
					GlobalApp.getInstance().refreshTasks();
					activity.refreshRedDot();
					break;
				case 4100:
					// 4100 and 4101 refresh the shelf and any open group, skipped while a drag is
					// in progress.
					if (!activity.shelfLayout.isDragging()) {
						if (null != activity.shelfFragment) {
							activity.shelfFragment.refreshItems();
						}
						if (activity.shelfGroupLayout != null && activity.shelfGroupLayout.isOpen()) {
							activity.shelfGroupLayout.refreshItems();
						}
					}
					break;
				case 4101:
					if (!activity.shelfLayout.isDragging()) {
						if (null != activity.shelfFragment) {
							activity.shelfFragment.refreshItems();
						}
						if (activity.shelfGroupLayout != null && activity.shelfGroupLayout.isOpen()) {
							activity.shelfGroupLayout.refreshItems();
						}
					}
					break;
				case 4102:
					// obj is expected as a String[] of id and name; other pending 4102 messages
					// with the same obj are removed, and any other length is ignored.
					String[] msgBody = (String[]) msg.obj;
					removeMessages(4102, msg.obj);
					if (null != msgBody) {
						if (msgBody.length == 2) {
							activity.onDownloadFinished(msgBody[0], msgBody[1]);
						}
					}
					break;
				case 4103:
					// The second element of the String[] is shown as a toast before the same
					// refresh as 4100.
					String[] ngBody = (String[]) msg.obj;
					ToastUtil.show(ngBody[1]);
					if (!activity.shelfLayout.isDragging()) {
						if (null != activity.shelfFragment) {
							activity.shelfFragment.refreshItems();
						}
						if (null != activity.shelfGroupLayout && activity.shelfGroupLayout.isOpen()) {
							activity.shelfGroupLayout.refreshItems();
						}
					}
					break;
				case 4104:
				case 4105:
					// 4104 and 4105 both reload user data and configuration.
					UserDataManager.getInstance().reload();
					ConfigManager.getInstance().reload();
					break;
				case 4199:// 下载完成之后，还原窗口之前的状态
					activity.resetAfterDownload();
					break;
				case 4202:
				case 4210:
					activity.dismissLoading();
					if (null != activity.shelfGroupLayout && activity.shelfGroupLayout.isOpen()) {
						activity.shelfGroupLayout.refreshItems();
					}
					break;
				case 4206:
					// obj is a Boolean that picks the bound or unbound handler.
					boolean bindPhoneNow = (Boolean) msg.obj;
					if (bindPhoneNow) {
						GlobalApp.getInstance().onPhoneBound(activity);
					} else {
						GlobalApp.getInstance().onPhoneUnbound(activity);
					}
					break;
				case 4209:
					// 4209 resets the stored record time to 0.
					AppPreferences.getInstance().setRecordTime(0L);
					break;
				case 4221:
					activity.loadAvatarFromNet();
					break;
				case 4222:
					activity.refreshRedDot();
					break;
				case 4223:
					activity.refreshRedDot();
					break;
				case 4227:
					// obj is the URI and arg1 is passed along to the update notifier.
					String uri = (String) msg.obj;
					BookUpdateNotifier.show(activity,
							activity.getResources().getString(R.string.txt_book_update_yes),
							uri, msg.arg1);
					break;
				default:
					break;
			}
		}
	}

}
