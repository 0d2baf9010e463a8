/*
 * Implements the game-pad service for a streamed play view. It inserts a touch overlay into the
 * host's view tree, loads a virtual controller layout from a preloaded response or a URL, and
 * shows, hides, rescales or rebuilds that layout on request. Touches on the overlay's capture view
 * become mouse, touch or floating-stick input according to the mouse mode held in
 * VirtualEntityManager, and a pinch can become scroll steps. An edit mode puts an EditHandleLayout
 * panel over the pad to select, resize, fade, add, save or step back keys. Shared state lives in
 * the VirtualEntityManager, GamePadDataCenter and MouseSendEventManager singletons; a show that
 * arrives during loading is parked until the load callback runs, and onDestroy clears the
 * singletons and detaches the overlay.
 */
package com.controller.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.controller.data.GamePadDataCenter;
import com.controller.debug.DebugCommandGamePad;
import com.controller.gamepad.IGamePadService;
import com.controller.gamepad.R;
import com.controller.input.virtualController.entity.LineNumberBean;
import com.controller.input.virtualController.entity.NetIconCache;
import com.controller.input.virtualController.entity.NewKeyboardEntry;
import com.controller.input.virtualController.entity.ProvideVirtualControlEntity;
import com.controller.input.virtualController.entity.VirtualAllEntity;
import com.controller.input.virtualController.entity.VirtualEntityManager;
import com.controller.input.virtualController.entity.VirtualEntityManager.LayoutSource;
import com.controller.input.virtualController.entity.VirtualGroupEntity;
import com.controller.input.virtualController.entity.VirtualLayoutEntity;
import com.controller.input.virtualController.entity.VirtualViewEntity;
import com.controller.input.virtualController.view.ObserverMoveManger;
import com.controller.input.virtualController.view.OnVirtualClickListener;
import com.controller.input.virtualController.view.VirtualControllerConfigBase;
import com.controller.input.virtualController.view.VirtualControllerConfigLoader;
import com.controller.input.virtualController.view.VirtualControllerElementNew;
import com.controller.input.virtualController.view.VirtualControllerNew;
import com.controller.keyboard.view.OnKeyboardChangedListener;
import com.controller.listener.OnGamePadFinishListener;
import com.controller.newkeyboard.KeyBoardDialog;
import com.controller.newkeyboard.NewKeyboardView;
import com.controller.ui.AddHandleKeyDialog;
import com.controller.ui.DialogUtils;
import com.controller.ui.EditHandleLayout;
import com.controller.ui.InputText;
import com.controller.ui.InputTextCustomDialog;
import com.controller.ui.InputTextPcDialog;
import com.controller.ui.LightPlayKeyboardDialog;
import com.controller.ui.SoftKeyBoardListener;
import com.controller.utils.FileUtils;
import com.controller.utils.ScreenUtils;
import com.controller.utils.SyUtils;
import com.controller.utils.WorkHandlerGamePadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.api.APIFactory;
import com.draletro.core.common.log.VIULogger;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnChannelListener;
import com.draletro.play.api.PlayQualityLevel;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.QuickClickCheckUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays four roles at once: the service, the edit panel's action listener, the touch listener for
 * the capture and stream views, and the play view's channel listener. All four share the fields
 * below, so a change of mode, size or edit state made through one role is seen by the others.
 */
public class GamePadManager implements IGamePadService, EditHandleLayout.onActionClickListener, View.OnTouchListener,
		OnChannelListener {
	private static final String TAG = "GamePadManager";
	/**
	 * Tag put on the overlay RelativeLayout when it is created in loadControllerInfoAndDisplay.
	 */
	public static final String TAG_GAMEPAD_OVERLAY = "gamePadOverlay";
	private Context mContext;
	private Activity mActivity;
	private LightPlayView lpView;
	/**
	 * The overlay inserted into parent. Whether it has a non-null parent is the test for "overlay
	 * already attached". It holds the capture view, the pad elements and the edit panel.
	 */
	private RelativeLayout relativeLayout;
	/**
	 * Full-size child of the overlay whose touches go to onTouch. setPivot, setScale, layout and
	 * refreshTouchLayout act on it and do nothing while it is null.
	 */
	private View touchView;
	/**
	 * Host view group from the bridge service. The overlay is inserted into it, and its size seeds
	 * the layout scale on the first load.
	 */
	private ViewGroup parent;
	/**
	 * Draws the pad and sends key, scroll and keyboard packets. It is created with the overlay, or
	 * by showTvKeyboard with a null layout so keyboard packets can be sent before any overlay
	 * exists.
	 */
	private VirtualControllerNew virtualController;
	private String fileName;
	InputText inputText;
	/**
	 * 相对模式-无点击效果    RELATIVEMODE_NODOWNUP    RelativeNoDownUp
	 */
	public static final int RELATIVEMODE_NODOWNUP = 1;
	/** 相对模式-会产生点击效果  RELATIVEMODE_CLICK  RelativeClick   **/
	public static final int RELATIVEMODE_CLICK = 2;
	/** 绝对模式   ABSOLUTEMODE  AbsoluteMode **/
	public static final int ABSOLUTEMODE = 0;
	/** win下模拟touch  **/
	public static final int WINDOWS_TOUCH = 4;
	/**自动模式**/
	public static final int AUTO_MODE = 3;
	/** 本地手柄 **/
	public static final int KEY_LOCAL = -1;

	private double mAspectRatio = 1.0;
	/**
	 * downX/downY hold the pointer position of the previous event and are updated on every move,
	 * so move deltas are per event. rawX/rawY keep the press position for the tap test in relative
	 * click mode.
	 */
	float downX = 0, downY = 0, rawX = 0, rawY = 0;
	/**
	 * Index that the pad's click listener hands to MouseSendEventManager: mouse-left gives 0,
	 * mouse-right 1 and mouse-middle 2.
	 */
	private int actionIndex = 0; // 操作类型：0单击、1双指、2右键

	/**
	 * 应用层的调用显示，状态同步
	 */
	private boolean isCallShowGamePad = false;
	/**
	 * Set true by the load-finish callback once a controller configuration has been handled.
	 */
	private boolean mControllerConfigReady = false;
	/**
	 * True from the start of a load until its finish callback runs. While it is set, show requests
	 * are parked in mPendingShowListener instead of displaying a half-loaded pad.
	 */
	private boolean mConfigLoading = false;
	/**
	 * Holds one parked callback for a show that arrived during loading. A later parked callback
	 * replaces an earlier one, and the finish callback clears the field before invoking it.
	 */
	private OnGamePadFinishListener mPendingShowListener;

	/**
	 * 实现相对模式的第一次点击不会拖动的功能
	 */
	private boolean isFirstMove = false;

	/**
	 * Tracking states for currentDownMode. Default means no floating stick is held; left or right
	 * means the current gesture spawned a floating stick on that half of the screen.
	 */
	int currentDownDefault = 0;
	int currentDownLeft = 1;
	int currentDownRight = 2;

	/**
	 * Reset to default when a floating stick is released or the gesture is cancelled.
	 */
	int currentDownMode = 0;
	/**
	 * Fixed id given to every cloned floating stick, so hideOrShowView can address the clone when
	 * the finger lifts or the gesture is cancelled.
	 */
	public int downStickId = 999;
	/**
	 * Host child tagged "container". The overlay is inserted just after it and takes its layout
	 * params, both at attach time and again in notifyLayoutChanged.
	 */
	View container = null;
	private boolean isRotate;

	/**
	 * Shows the pad in the stored mode. It clears both hide flags and the explicit-layout flag,
	 * maps a non-positive mode to KEY_LOCAL, rebuilds the pad and raises the overlay. Without both
	 * the controller and the activity it only logs an error.
	 */
	private void displayVirtualPad() {
		if (virtualController == null || mActivity == null) {
			APIFactory.getIGamePadBridgeService().errorLog(TAG, "displayVirtualPad skip, controller not ready");
			return;
		}
		GamePadDataCenter.getInstance().setIsHideBeforeLoadingControl(false);
		GamePadDataCenter.getInstance().setHideController(false);
		VirtualEntityManager.getInstance().setExplicitLayout(false);
		int type = VirtualEntityManager.getInstance().getVirtualType();
		// Mode 0 or any negative value becomes KEY_LOCAL (-1); for example 0 becomes -1. The new
		// value is written back, so later rebuilds use it too.
		if (type <= 0) {
			type = KEY_LOCAL;
			VirtualEntityManager.getInstance().setVirtualType(type);
		}
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "displayVirtualPad mode:" + type);
		setVirtualUIType(type);
		// Raised after the rebuild so the overlay ends up as the top child of parent.
		bringGamePadLayerToFront();
	}

	@Override
	public void showGamePad() {
		showGamePad(null);
	}

	/**
	 * Records that the app wants the pad visible. It then displays the pad now, parks the callback
	 * while a load is running, or starts a full load when the overlay or the controller does not
	 * exist yet.
	 */
	@Override
	public void showGamePad(OnGamePadFinishListener onGamePadFinishListener) {
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "API----> showGamePad");
		// The load-finish callback reads this flag, so setting it first makes a load started here,
		// or one already running, display the pad when it completes.
		isCallShowGamePad = true;
		GamePadDataCenter.getInstance().setIsHideBeforeLoadingControl(false);

		if (relativeLayout != null && relativeLayout.getParent() != null && virtualController != null) {
			// An earlier load is still running. The callback is parked, and the finish callback
			// runs it right after displaying the pad.
			if (mConfigLoading) {
				mPendingShowListener = onGamePadFinishListener;
				APIFactory.getIGamePadBridgeService().waterLog(TAG, "showGamePad wait config loading");
				return;
			}
			displayVirtualPad();
			if (onGamePadFinishListener != null) {
				onGamePadFinishListener.onFinish();
			}
		} else {
			// With no overlay or controller yet, the full load attaches them. Because
			// isCallShowGamePad is already set, its finish callback displays the pad.
			loadControllerInfoAndDisplay(onGamePadFinishListener);
		}
	}

	/**
	 * 加载控制器对象、设置触摸监听及控制布局
	 */
	@Override
	public void loadControllerInfoAndDisplay() {
		loadControllerInfoAndDisplay(null);
	}

	/**
	 * Attaches the overlay once and loads the controller layout. A repeat call reuses the overlay
	 * and reloads only for a changed gid. The given callback runs when loading finishes, or at
	 * once for a duplicate call.
	 */
	@Override
	public void loadControllerInfoAndDisplay(OnGamePadFinishListener onGamePadFinishListener) {

		// Starts the gamepad worker looper; onDestroy stops it.
		WorkHandlerGamePadUtils.looperThread().start();
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "API----> loadControllerInfoAndDisplay");
		// Context, activity and play view are fetched again from the bridge service on every call,
		// so they follow the host's current instances.
		mContext = APIFactory.getIGamePadBridgeService().getContext();
		mActivity = APIFactory.getIGamePadBridgeService().getActivity();
		ResourceManager.initContext(mContext, mActivity);
		lpView = APIFactory.getIGamePadBridgeService().getLpView();
		// Without the play view there is nothing to attach to, so the method returns early and the
		// callback never runs.
		if (lpView == null ) {
			APIFactory.getIGamePadBridgeService().errorLog(TAG, "lpview null，please check");
			return;
		}
		parent = APIFactory.getIGamePadBridgeService().getParentView();

		GamePadDataCenter.getInstance().setContext(mContext);
		MouseSendEventManager.getInstance().setContext(mActivity);
		VirtualControllerConfigLoader.initContext(mContext);
		// Shared completion for the first load and for gid reloads. It marks loading done, shows
		// the pad if a show was requested, then runs the caller's callback followed by any parked
		// show callback.
		final OnGamePadFinishListener loadFinishListener = new OnGamePadFinishListener() {
			@Override
			public void onFinish() {
				mConfigLoading = false;
				mControllerConfigReady = true;
				if (isCallShowGamePad) {
					displayVirtualPad();
				}
				if (onGamePadFinishListener != null) {
					onGamePadFinishListener.onFinish();
				}
				if (mPendingShowListener != null) {
					// The field is cleared before the call, so a show issued from inside the
					// callback is parked afresh rather than run twice.
					OnGamePadFinishListener pending = mPendingShowListener;
					mPendingShowListener = null;
					pending.onFinish();
				}
			}
		};

		// The overlay is already attached, so a repeat call only reloads when the stored gid is
		// non-empty and differs. An empty stored gid counts as a duplicate init and completes,
		// or waits for a load still in progress.
		if (relativeLayout != null && relativeLayout.getParent() != null) {
			// Registering again on each repeat call keeps this instance as the play view's channel
			// listener.
			lpView.setOnChannelListener(this);
			bringGamePadLayerToFront();
			// String concatenation turns whatever getGid returns into text, so it can be compared
			// with the stored gid.
			String newGid = APIFactory.getIGamePadBridgeService().getGid() + "";
			String oldGid = VirtualEntityManager.getInstance().getGid();
			if (!TextUtils.isEmpty(oldGid) && !TextUtils.equals(oldGid, newGid)) {
				APIFactory.getIGamePadBridgeService().waterLog(TAG,
						"loadControllerInfoAndDisplay gid changed " + oldGid + " -> " + newGid + ", reload layout");
				reloadLayoutForGidChange(newGid, loadFinishListener);
			} else if (mConfigLoading) {
				APIFactory.getIGamePadBridgeService().waterLog(TAG, "loadControllerInfoAndDisplay wait config loading");
				if (onGamePadFinishListener != null) {
					// A null callback leaves any earlier parked callback in place.
					mPendingShowListener = onGamePadFinishListener;
				}
			} else {
				APIFactory.getIGamePadBridgeService().waterLog(TAG, "loadControllerInfoAndDisplay skip duplicate init");
				// Nothing to reload, so the finish path runs at once. It shows the pad if a show
				// was requested and completes the caller's callback.
				loadFinishListener.onFinish();
			}
			return;
		} else {
			// lt is the insertion index: one past the last FrameLayout child tagged "container",
			// or 0 when there is none. Example: a container at index 2 gives lt 3. The overlay is
			// brought to front right after insertion in either case.
			int lt = 0;
			for (int i = 0; i < parent.getChildCount(); i++) {
				View v = parent.getChildAt(i);
				if (v instanceof FrameLayout) {
					if ("container".equals(v.getTag())) {
						this.container = v;
						lt = parent.indexOfChild(v) + 1;
					}
				}
			}
			APIFactory.getIGamePadBridgeService().waterLog(TAG, "find relativeLayout index :" + lt);

			// A TouchWrapperView serves as the overlay RelativeLayout.
			relativeLayout = new TouchWrapperView(mContext);
			relativeLayout.setTag(TAG_GAMEPAD_OVERLAY);
			// Without a container the overlay fills the parent; otherwise it takes the container's
			// layout params.
			if (container == null) {
				ViewGroup.LayoutParams padParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				relativeLayout.setLayoutParams(padParams);
			} else {
				relativeLayout.setLayoutParams(container.getLayoutParams());
			}
			parent.addView(relativeLayout, lt);
			// Registered right after attaching, so later size changes of the overlay trigger a
			// debounced relayout.
			bindPadContainerSizeListener();
			bringGamePadLayerToFront();

			// The capture view fills the overlay and passes every touch it receives to onTouch.
			touchView = new TouchCaptureView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			touchView.setLayoutParams(params);
			relativeLayout.addView(touchView);
			touchView.setOnTouchListener(this);
			lpView.setOnChannelListener(this);
		}

		// The controller is built when it is missing or has no layout. A controller that
		// showTvKeyboard created with a null layout is one such case.
		if (virtualController == null || virtualController.getRelativeLayout() == null) {
			virtualController = new VirtualControllerNew(relativeLayout, mActivity);
			virtualController.setOnClickListener(new OnVirtualClickListener() {
				// Maps the pad's mouse-button functions to an action index. Any other id leaves
				// the index unchanged but still sends it to MouseSendEventManager again.
				@Override
				public void onClicked(int id, int value) {
					if (id == VirtualControllerConfigBase.FUNCTION_MOUSE_LEFT) {
						actionIndex = 0;
					} else if (id == VirtualControllerConfigBase.FUNCTION_MOUSE_RIGHT) {
						actionIndex = 1;
					} else if (id == VirtualControllerConfigBase.FUNCTION_MOUSE_MIDDLE) {
						actionIndex = 2;
					}
					MouseSendEventManager.getInstance().setActionIndex(actionIndex);
				}
			});
			// The pad stays hidden and loading stays flagged until the configuration arrives, so
			// show requests made in the meantime are parked.
			GamePadDataCenter.getInstance().setHideController(true);
			mConfigLoading = true;
			if (relativeLayout != null) {
				// Posted so it runs after the overlay is laid out, when parent reports its real
				// width and height instead of 0.
				relativeLayout.post(new Runnable() {
					@Override
					public void run() {
						int vw = parent.getWidth();
						int vh = parent.getHeight();
						GamePadDataCenter.getInstance().setViewGroupWidth(vw);
						GamePadDataCenter.getInstance().setViewGroupHeight(vh);
						GamePadDataCenter.getInstance().ensureScaleSize();
						// Recording the size here stops the size listener from scheduling a
						// relayout for this same size.
						mLastPadContainerW = vw;
						mLastPadContainerH = vh;
						MouseSendEventManager.getInstance().setFullScreeenSize(vw, vh);
						isFullScreen = APIFactory.getIGamePadBridgeService().isFullScreen();
						MouseSendEventManager.getInstance().setFullScreeen(isFullScreen);
						setTouchViewSize(isFullScreen);
						String controlUrl = APIFactory.getIGamePadBridgeService().getGamePadUrl();

						String newGid = APIFactory.getIGamePadBridgeService().getGid() + "";
						String oldGid = VirtualEntityManager.getInstance().getGid();
						// Layout caches are cleared only when a stored gid exists and differs. The
						// first load, with an empty stored gid, keeps them.
						if (!TextUtils.isEmpty(oldGid) && !TextUtils.equals(oldGid, newGid)) {
							VirtualEntityManager.getInstance().clearLayoutCachesForGidSwitch();
						}
						VirtualEntityManager.getInstance().setGid(newGid);
						VirtualEntityManager.getInstance().setUserId(APIFactory.getIGamePadBridgeService().getUUID());
						FileUtils.createUserHandleDir(mContext,APIFactory.getIGamePadBridgeService().getUUID()+"");
						mConfigLoading = true;

						// A response the host already holds is parsed directly; only without one
						// is the configuration fetched from the gamepad URL. Both paths end in
						// loadFinishListener.
						if (!TextUtils.isEmpty(APIFactory.getIGamePadBridgeService().getControllerRsp())){
							virtualController.handleGamePadRsp(
									APIFactory.getIGamePadBridgeService().getControllerRsp(),loadFinishListener,false);
						}else{
							virtualController.getControllerInfo(controlUrl, loadFinishListener, false);
						}

						virtualController.setVirtualControllerAlpha(
								GamePadDataCenter.getInstance().getVirtualAlpah());
					}
				});
			}
		}
	}

	/**
	 * Hides the pad by removing its elements and setting the hide flag. It is refused with a toast
	 * in edit mode and skipped when the pad is already hidden.
	 */
	@Override
	public void hideGamePad() {
		// Set before the other checks, so a hide asked for before play starts is recorded even
		// when the edit-mode check then refuses it.
		if(!APIFactory.getIGamePadBridgeService().isPlaying()){
			GamePadDataCenter.getInstance().setIsHideBeforeLoadingControl(true);
		}
		
		if (VirtualEntityManager.getInstance().isInEditHandleMode()) {
			Toast.makeText(mContext.getApplicationContext(), "编辑模式下不可隐藏手柄", Toast.LENGTH_SHORT).show();
			return;
		}

		if (GamePadDataCenter.getInstance().isHideController()) {
			APIFactory.getIGamePadBridgeService().waterLog(TAG, "current gamePad status is hide ,so return");
			return;
		}
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "call hide gamePad");
		// Only the elements are removed; the controller and its layout stay, so a later show just
		// rebuilds elements.
		if (virtualController != null) {
			virtualController.removeElements();
		}

		GamePadDataCenter.getInstance().setHideController(true);
	}

	@Override
	public boolean isHideGamePad() {
		return GamePadDataCenter.getInstance().isHideController();
	}

	/**
	 * Enters key-layout editing. It resets the pending-restore, dirty and selection state, turns
	 * on key descriptions, rebuilds the pad, loads the layout to edit and shows the edit panel.
	 * Without an activity only the resets happen.
	 */
	@Override
	public void startEditHandleMode() {
		if (VirtualEntityManager.getInstance().isInEditHandleMode()) {
			APIFactory.getIGamePadBridgeService().waterLog(TAG, "startEditHandleMode，but current is in editHandleMode");
			return;
		}
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "startEditHandleMode");
		mPendingRestoreDefault = false;
		mEditDirty = false;
		clearEditKeySelection();
		if (mActivity != null) {
			VirtualEntityManager.getInstance().setInEditHandleMode(true);
			VirtualEntityManager.getInstance().setDisplayDesc(true);
			setVirtualUIType(VirtualEntityManager.getInstance().getVirtualType());
			ensureCurrentEditEntity();
			showEditLayout();// 显示编辑面板
		}
	}

	/**
	 * Loads the layout to edit for the current mode. The old edit entity is cleared first, so a
	 * failed lookup leaves no entity rather than a stale one. The layout source is detected only
	 * when none is recorded yet.
	 */
	private void ensureCurrentEditEntity() {
		int type = VirtualEntityManager.getInstance().getVirtualType();
		VirtualEntityManager.getInstance().clearCurrentEditEntity();
		VirtualGroupEntity entity = VirtualControllerConfigLoader.resolvePreferredLayoutEntity(type);
		if (entity != null) {
			VirtualEntityManager.getInstance().setCurrentEditEntity(entity);
			if (VirtualEntityManager.getInstance().getLayoutSource() == null) {
				VirtualEntityManager.LayoutSource source =
						VirtualControllerConfigLoader.detectLayoutSource(type);
				VirtualEntityManager.getInstance().setLayoutSource(source);
			}
		} else {
			APIFactory.getIGamePadBridgeService().errorLog(TAG, "ensureCurrentEditEntity failed, mode:" + type);
		}
	}

	/**
	 * Reloads for a new gid on the existing overlay. It clears caches, stores the new gid and
	 * user, removes the current elements and hides the pad unless a show was requested. It then
	 * posts the same response-or-URL load used on first attach.
	 */
	private void reloadLayoutForGidChange(final String newGid, final OnGamePadFinishListener loadFinishListener) {
		VirtualEntityManager.getInstance().clearLayoutCachesForGidSwitch();
		VirtualEntityManager.getInstance().setGid(newGid);
		VirtualEntityManager.getInstance().setUserId(APIFactory.getIGamePadBridgeService().getUUID());
		FileUtils.createUserHandleDir(mContext, APIFactory.getIGamePadBridgeService().getUUID() + "");
		if (virtualController != null) {
			virtualController.removeElements();
		}
		// When a show was requested, the hide flag is left alone and the finish callback displays
		// the pad once loading ends.
		if (!isCallShowGamePad) {
			GamePadDataCenter.getInstance().setHideController(true);
		}
		if (relativeLayout == null) {
			return;
		}
		relativeLayout.post(new Runnable() {
			@Override
			public void run() {
				if (virtualController == null) {
					return;
				}
				mConfigLoading = true;
				String controlUrl = APIFactory.getIGamePadBridgeService().getGamePadUrl();
				if (!TextUtils.isEmpty(APIFactory.getIGamePadBridgeService().getControllerRsp())) {
					virtualController.handleGamePadRsp(
							APIFactory.getIGamePadBridgeService().getControllerRsp(), loadFinishListener, false);
				} else {
					virtualController.getControllerInfo(controlUrl, loadFinishListener, false);
				}
				virtualController.setVirtualControllerAlpha(
						GamePadDataCenter.getInstance().getVirtualAlpah());
			}
		});
	}

	/**
	 * 根据JSON文件生成实体类
	 */
	public VirtualGroupEntity fileConvertToEntity(String path) {
		// A null or empty file gives null. Malformed JSON makes Gson throw to the caller.
		String jsonStr = FileUtils.readFile(path);
		if (jsonStr != null && jsonStr.length() > 0) {
			Gson gson = new Gson();
			Type type = new TypeToken<VirtualGroupEntity>() {
			}.getType();
			VirtualGroupEntity entity = gson.fromJson(jsonStr, type);
			return entity;
		}
		return null;
	}

	/** 在本 View 内叠加编辑面板，已添加时复用。 */
	private void showEditLayout() {
		// Binding the listener first lets key taps in this edit session reach selectEditKey.
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "showEditLayout single custom handle");
		bindEditKeyActionListener();
		// Reuse path for a panel that is already a child of the overlay: the sliders go back to
		// their defaults, and the panel is shown and moved to the top.
		if (mLinearLayout != null && mLinearLayout.getParent() == relativeLayout) {
			mLinearLayout.setSizePercent(EditHandleLayout.SIZE_PERCENT_DEFAULT);
			mLinearLayout.setAlphaPercent(EditHandleLayout.ALPHA_PERCENT_DEFAULT);
			mLinearLayout.setVisibility(View.VISIBLE);
			relativeLayout.bringChildToFront(mLinearLayout);
			bringGamePadLayerToFront();
			blockImeForEditMode();
			return;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Margins are given in dp. At density 2.0 each side gets 160 px and the top gets 16 px.
		float density = mContext.getResources().getDisplayMetrics().density;
		params.leftMargin = params.rightMargin = (int) (80 * density);
		params.topMargin = (int) (8 * density);
		mLinearLayout = new EditHandleLayout(mContext);
		mLinearLayout.setSpinnerList(1);
		mLinearLayout.initView();
		mLinearLayout.setLayoutParams(params);
		mLinearLayout.setOnActionClickListener(this);
		// Added last and brought to front so the panel draws above the pad elements.
		relativeLayout.addView(mLinearLayout);
		relativeLayout.bringChildToFront(mLinearLayout);
		bringGamePadLayerToFront();
		blockImeForEditMode();
	}

	/**
	 * Keeps the soft keyboard from opening during editing. The hidden input field is made
	 * unfocusable now, and again inside the posted task; only then is IME focus blocked through
	 * the bridge. With no anchor view, blocking happens at once.
	 */
	private void blockImeForEditMode() {
		disarmAndroidInputEditor();
		View anchor = relativeLayout != null ? relativeLayout : mLinearLayout;
		if (anchor == null) {
			APIFactory.getIGamePadBridgeService().setImeFocusBlocked(true);
			return;
		}
		anchor.post(new Runnable() {
			@Override
			public void run() {
				disarmAndroidInputEditor();
				APIFactory.getIGamePadBridgeService().setImeFocusBlocked(true);
			}
		});
	}

	/**
	 * Acts only after showAndroidGameInputTextMsg has created the input field. It disables the
	 * field's callbacks and clears its focus, and the field can no longer take focus by touch or
	 * key.
	 */
	private void disarmAndroidInputEditor() {
		if (input != null && input.getEditText() != null) {
			input.setDisableCallback(true);
			EditText editText = input.getEditText();
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			editText.clearFocus();
		}
	}

	/**
	 * Installs a static listener on VirtualControllerConfigBase. A tapped key becomes selected,
	 * and any layout change marks the edit dirty; in onApply, the dirty flag decides whether a
	 * pending restore deletes the custom layout.
	 */
	private void bindEditKeyActionListener() {
		VirtualControllerConfigBase.setOnEditKeyActionListener(new VirtualControllerConfigBase.OnEditKeyActionListener() {
			@Override
			public void onEditKeySelected(android.view.View view, int viewId) {
				selectEditKey(view, viewId);
			}

			@Override
			public void onEditLayoutChanged() {
				mEditDirty = true;
			}
		});
	}

	/**
	 * Single selection. Every other element is unhighlighted, or only the previous selection when
	 * no element list exists. The tapped key then becomes the selection, and the panel's sliders
	 * show its stored size and alpha.
	 */
	private void selectEditKey(android.view.View view, int viewId) {
		if (virtualController != null && virtualController.getElements() != null) {
			for (VirtualControllerElementNew element : virtualController.getElements()) {
				if (element != null && element != view) {
					element.setEditSelected(false);
				}
			}
		} else if (mSelectedEditView != null && mSelectedEditView != view) {
			setEditKeyHighlight(mSelectedEditView, false);
		}
		mSelectedEditView = view;
		mSelectedEditId = viewId;
		setEditKeyHighlight(view, true);
		int percent = VirtualControllerConfigBase.getSizePercent(viewId);
		if (view instanceof VirtualControllerElementNew) {
			((VirtualControllerElementNew) view).captureEditOrigin(percent);
		}
		if (mLinearLayout != null) {
			mLinearLayout.setSizePercent(percent);
			mLinearLayout.setAlphaPercent(VirtualControllerConfigBase.getAlphaPercent(viewId));
		}
		APIFactory.getIGamePadBridgeService().debugLog(TAG, "select edit key id:" + viewId + " percent:" + percent);
	}

	private void setEditKeyHighlight(android.view.View view, boolean selected) {
		if (view instanceof VirtualControllerElementNew) {
			((VirtualControllerElementNew) view).setEditSelected(selected);
		}
	}

	/**
	 * Removes every highlight, forgets the selected view and resets the selected id to 0.
	 */
	private void clearEditKeySelection() {
		if (virtualController != null && virtualController.getElements() != null) {
			for (VirtualControllerElementNew element : virtualController.getElements()) {
				if (element != null) {
					element.setEditSelected(false);
				}
			}
		} else {
			setEditKeyHighlight(mSelectedEditView, false);
		}
		mSelectedEditView = null;
		mSelectedEditId = 0;
	}

	/**
	 * Leaves edit mode. It hides the panel, drops the selection, pending-restore and dirty state,
	 * turns off descriptions and rebuilds the pad for the current mode. The edit entity is not
	 * written here; onApply writes it before calling this.
	 */
	private void exitEditMode(boolean reloadFromCache) {
		VirtualEntityManager.getInstance().setInEditHandleMode(false);
		if (mLinearLayout != null) {
			mLinearLayout.setVisibility(View.GONE);
		}
		clearEditKeySelection();
		mPendingRestoreDefault = false;
		mEditDirty = false;
		VirtualEntityManager.getInstance().setDisplayDesc(false);
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "exitEditMode reloadFromCache:" + reloadFromCache);
		if (mActivity != null) {
			setVirtualUIType(VirtualEntityManager.getInstance().virtualType);
		}
	}

	private static final int REFERENCE_HORIZ_RES = 1280;
	private static final int REFERENCE_VERT_RES = 720;
	/**
	 * onAdd compares keys.size() against this value, so the count covers every key in the edited
	 * layout, not only the added ones.
	 */
	private static final int MAX_ADD_NUM = 100;// 用户可新增的最多按钮个数

	private EditHandleLayout mLinearLayout;
	/**
	 * The key view chosen in edit mode. Size and alpha slider changes act on it only when it is a
	 * VirtualControllerElementNew.
	 */
	private View mSelectedEditView;
	private int mSelectedEditId;
	/**
	 * Set by onRecover when stepping back from a custom layout. onApply then deletes the custom
	 * file instead of writing one, unless edits were made after the step back.
	 */
	private boolean mPendingRestoreDefault;
	/**
	 * Set by any layout change during editing. It is cleared on entering edit mode, on recovering
	 * and on leaving edit mode.
	 */
	private boolean mEditDirty;
	boolean isFullScreen;
	private ViewTreeObserver.OnGlobalLayoutListener listener;
	/**
	 * Finger distance recorded when the second finger goes down; it is compared with the distance
	 * when one of the two fingers lifts.
	 */
	private double lastFingerDis = 0;
	private LightPlayKeyboardDialog mKeyboardDialog;
	/**
	 * Last container size applied to the scale. Layout callbacks that report the same size are
	 * skipped.
	 */
	private int mLastPadContainerW;
	private int mLastPadContainerH;
	private View.OnLayoutChangeListener mPadLayoutChangeListener;
	/**
	 * Kept as a single instance so removeCallbacks can cancel a pending relayout before a new one
	 * is posted.
	 */
	private final Runnable mRelayoutPadForSizeRunnable = new Runnable() {
		@Override
		public void run() {
			relayoutPadForCurrentContainer();
		}
	};

	/**
	 * Moves the overlay into parent's last child slot, so it draws above the host's other children
	 * and receives touches before them.
	 */
	private void bringGamePadLayerToFront() {
		if (parent != null && relativeLayout != null) {
			parent.bringChildToFront(relativeLayout);
			APIFactory.getIGamePadBridgeService().waterLog(TAG, "bringGamePadLayerToFront");
		}
	}

	/**
	 * Registers the overlay's layout-change listener, removing any earlier one first so that at
	 * most one stays registered.
	 */
	private void bindPadContainerSizeListener() {
		if (relativeLayout == null) {
			return;
		}
		unbindPadContainerSizeListener();
		mPadLayoutChangeListener = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				int w = v.getWidth();
				int h = v.getHeight();
				// Zero sizes are ignored, and a size equal to the last applied one needs no
				// relayout.
				if (w <= 0 || h <= 0) {
					return;
				}
				if (w == mLastPadContainerW && h == mLastPadContainerH) {
					return;
				}
				// Debounce: each change cancels the pending relayout and schedules a new one 200
				// ms later. A burst of layout passes less than 200 ms apart therefore yields a
				// single relayout.
				relativeLayout.removeCallbacks(mRelayoutPadForSizeRunnable);
				relativeLayout.postDelayed(mRelayoutPadForSizeRunnable, 200);
			}
		};
		relativeLayout.addOnLayoutChangeListener(mPadLayoutChangeListener);
	}

	/**
	 * Cancels any pending relayout and detaches the listener. It needs relativeLayout to still be
	 * set, which is why onDestroy calls it before clearing that field.
	 */
	private void unbindPadContainerSizeListener() {
		if (relativeLayout != null) {
			relativeLayout.removeCallbacks(mRelayoutPadForSizeRunnable);
			if (mPadLayoutChangeListener != null) {
				relativeLayout.removeOnLayoutChangeListener(mPadLayoutChangeListener);
			}
		}
		mPadLayoutChangeListener = null;
	}

	/**
	 * Measures the overlay, or parent before the overlay exists, and passes the size to
	 * GamePadDataCenter, which recomputes the scale, and to MouseSendEventManager for touch
	 * mapping. A zero or negative size changes nothing.
	 */
	private void updatePadContainerScaleFromView() {
		View measureView = relativeLayout != null ? relativeLayout : parent;
		if (measureView == null) {
			return;
		}
		int w = measureView.getWidth();
		int h = measureView.getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		mLastPadContainerW = w;
		mLastPadContainerH = h;
		GamePadDataCenter.getInstance().setViewGroupWidth(w);
		GamePadDataCenter.getInstance().setViewGroupHeight(h);
		GamePadDataCenter.getInstance().ensureScaleSize();
		MouseSendEventManager.getInstance().setFullScreeenSize(w, h);
		APIFactory.getIGamePadBridgeService().waterLog(TAG,
				"updatePadContainerScale " + w + "x" + h
						+ " offset=" + GamePadDataCenter.getInstance().getLayoutOffsetX()
						+ "," + GamePadDataCenter.getInstance().getLayoutOffsetY());
	}

	/**
	 * Runs 200 ms after the last size change. The size is checked again because another pass may
	 * already have applied it. The scale is always updated, but the pad is rebuilt only when a
	 * show was requested, a controller and activity exist, and the pad is visible or in edit mode.
	 */
	private void relayoutPadForCurrentContainer() {
		if (relativeLayout == null) {
			return;
		}
		int w = relativeLayout.getWidth();
		int h = relativeLayout.getHeight();
		if (w <= 0 || h <= 0 || (w == mLastPadContainerW && h == mLastPadContainerH)) {
			return;
		}
		updatePadContainerScaleFromView();
		if (!isCallShowGamePad || virtualController == null || mActivity == null) {
			return;
		}
		if (GamePadDataCenter.getInstance().isHideController() && !VirtualEntityManager.getInstance().isInEditHandleMode()) {
			return;
		}
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "relayout pad after container size change");
		// In edit mode the edit entity is redrawn, so unsaved changes survive a resize. The panel
		// is then shown and raised again above the redrawn keys.
		if (VirtualEntityManager.getInstance().isInEditHandleMode()) {
			VirtualGroupEntity editEntity = VirtualEntityManager.getInstance().getCurrentEditEntity();
			if (editEntity != null) {
				virtualController.refreshLayout(editEntity);
			} else {
				setVirtualUIType(VirtualEntityManager.getInstance().getVirtualType());
			}
			if (mLinearLayout != null) {
				mLinearLayout.setVisibility(View.VISIBLE);
				relativeLayout.bringChildToFront(mLinearLayout);
			}
		} else {
			setVirtualUIType(VirtualEntityManager.getInstance().getVirtualType());
		}
		bringGamePadLayerToFront();
	}

	InputTextPcDialog inputTextPcDialog;

	@Override
	public synchronized void toggleDesc(boolean toggle) {
		// While the show-name-desc flag is set, this toggle is ignored and the pad is not rebuilt.
		if (GamePadDataCenter.getInstance().isShowNameDesc()) {
			APIFactory.getIGamePadBridgeService().waterLog(TAG, "open showNameDesc,toggle invalid ");
			return;
		}
		VirtualEntityManager.getInstance().setDisplayDesc(toggle);
		if (mActivity != null) {
			setVirtualUIType(VirtualEntityManager.getInstance().getVirtualType());
		}
	}

	@Override
	public boolean isDescShow() {
		return VirtualEntityManager.getInstance().isDisplayDesc();
	}

	@Override
	public void setMouseMode(int mode) {
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "setMouseMode=" + mode);
		// Choosing a mouse mode also turns the mouse on.
		VirtualEntityManager.getInstance().setMouseEnable(true);
		VirtualEntityManager.getInstance().setMouseMode(mode);

	}

	@Override
	public int getMouseMode() {
		return VirtualEntityManager.getInstance().mouseMode;
	}

	@Override
	public void showNameDesc(boolean show) {
		GamePadDataCenter.getInstance().setShowNameDesc(show);
	}

	@Override
	public void setMouseSensitivity(int sensitivity) {
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "setMouseSensitivity" + sensitivity);
		// Maps the 0–100 slider to a multiplier around 1. For example, 50 gives 1.0, 75 gives
		// (75−50)/50+1 = 1.5, 0 gives 0.0 and 100 gives 2.0.
		float s = (float) (sensitivity - 50) / 50;
		MouseSendEventManager.getInstance().setAdjustSensitivity(s + 1);
	}

	@Override
	public int getMouseSensitivity() {
		float adjustSense = MouseSendEventManager.getInstance().getAdjustSensitivity();
		// Inverse of the setter: 1.5 gives (0.5×50)+50 = 75. The int cast truncates toward zero
		// before 50 is added.
		return (int) ((adjustSense - 1) * 50) + 50;
	}

	@Override
	public void setResource(Resources resources, String packageName) {
		ResourceManager.setPluginResources(resources, packageName);
	}

	@Override
	public void setPluginPacketName(String packageName) {
		GamePadDataCenter.getInstance().setPluginPacketName(packageName);

	}

	@Override
	public List<ProvideVirtualControlEntity> getSupportMode() {
		// Loads the full controller list from the network cache on first use. It is stored with
		// its metadata applied, so later calls skip the read.
		VirtualAllEntity virtualAllEntity = VirtualEntityManager.getInstance().getVirtualAllEntity();
		if (virtualAllEntity == null) {
			virtualAllEntity = VirtualControllerConfigLoader.readNetAllHandle();
			if (virtualAllEntity != null) {
				VirtualEntityManager.getInstance().setVirtualAllEntity(virtualAllEntity);
				VirtualControllerConfigLoader.applyVirtualAllMeta(virtualAllEntity);
			}
		}
		// The local pad is always the first entry, and the only one when no list is available.
		// Example: a list of two groups yields three entries, local first, then the groups in list
		// order.
		if (virtualAllEntity == null) {
			List<ProvideVirtualControlEntity> entities = new ArrayList<>();
			ProvideVirtualControlEntity entity = new ProvideVirtualControlEntity();
			entity.setMode(KEY_LOCAL);
			entity.setName("本地手柄");
			entities.add(entity);
			return entities;
		} else {
			List<ProvideVirtualControlEntity> entities = new ArrayList<>();
			ProvideVirtualControlEntity localEntity = new ProvideVirtualControlEntity();
			localEntity.setMode(KEY_LOCAL);
			localEntity.setName("本地手柄");
			entities.add(localEntity);
			if (virtualAllEntity.controller_list != null && virtualAllEntity.controller_list.size() != 0) {
				for (int i = 0; i < virtualAllEntity.controller_list.size(); i++) {
					VirtualGroupEntity controllerEntity = virtualAllEntity.controller_list.get(i);
					ProvideVirtualControlEntity entity = new ProvideVirtualControlEntity();
					entity.setMode(controllerEntity.mode);
					entity.setName(controllerEntity.name);
					entities.add(entity);
				}
			}
			return entities;
		}
	}

	@Override
	public ProvideVirtualControlEntity getCurrentVirtualType() {
		// Answers the local pad unless a group in the stored list has the current mode. When
		// several groups match, the last one wins.
		ProvideVirtualControlEntity currentNetGamepadInfo = new ProvideVirtualControlEntity();
		currentNetGamepadInfo.setMode(KEY_LOCAL);
		currentNetGamepadInfo.setName("本地手柄");
		VirtualAllEntity virtualAllEntity = VirtualEntityManager.getInstance().getVirtualAllEntity();
		if (virtualAllEntity == null) {
			return currentNetGamepadInfo;
		}
		for (int i = 0; i < virtualAllEntity.controller_list.size(); i++) {
			if (VirtualEntityManager.getInstance().getVirtualType() == (virtualAllEntity.controller_list.get(i).mode)) {
				VirtualGroupEntity controlEntity = virtualAllEntity.controller_list.get(i);
				currentNetGamepadInfo.setMode(controlEntity.mode);
				currentNetGamepadInfo.setName(controlEntity.name);
			}
		}
		return currentNetGamepadInfo;
	}

	@Override
	public void setVirtualControlType(ProvideVirtualControlEntity controllerInfo) {
		// Switches to the app's chosen controller mode. It is refused in edit mode; otherwise it
		// marks the layout as explicit, sets the mode, switches the mouse to absolute mode,
		// unhides the pad and rebuilds it.
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "setVirtualControlType");
		// Cleared before the edit-mode check, so the flag is cleared even when the switch is
		// refused.
		GamePadDataCenter.getInstance().setIsHideBeforeLoadingControl(false);
		if (VirtualEntityManager.getInstance().isInEditHandleMode()) {
			Toast.makeText(mContext.getApplicationContext(), "编辑模式下不可切换手柄", Toast.LENGTH_SHORT).show();
			return;
		}
		if (controllerInfo == null) {
			APIFactory.getIGamePadBridgeService().errorLog(TAG, "input ProvideVirtualControlEntity null");
			return;
		}

		// Tells the bridge that no input device is present before the pad is forced visible.
		APIFactory.getIGamePadBridgeService().setExistInputDevice(false);
		isCallShowGamePad = true;
		VirtualEntityManager.getInstance().setExplicitLayout(true);
		VirtualEntityManager.getInstance().setVirtualType(controllerInfo.getMode());
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "setVirtualControlType exact mode:" + controllerInfo.getMode());
		if (mActivity != null) {
			VirtualEntityManager.getInstance().setMouseMode(ABSOLUTEMODE);
			GamePadDataCenter.getInstance().setHideController(false);
			setVirtualUIType(controllerInfo.getMode());
		}
	}

	@Override
	public void setMouseEnable(boolean enable) {
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "setMouseEnable:" + enable);
		VirtualEntityManager.getInstance().setMouseEnable(enable);
	}

	@Override
	public boolean isMouseEnable() {
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "isMouseEnable");
		return VirtualEntityManager.getInstance().isMouseEnable();
	}

	@Override
	public void setVirtualControlAlpha(int percent) {
		// The percent is stored even while the pad is hidden, and loads read the stored value. It
		// is applied now only when there is an activity and the pad is visible.
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "setVirtualControlAlpha " + String.format("percent:%d", percent));
		GamePadDataCenter.getInstance().setVirtualAlpah(percent);
		if (mActivity != null && !isHideGamePad()) {
			updateVirtualAlpha();
		} else {
			APIFactory.getIGamePadBridgeService().waterLog(TAG, "is hidden status");
		}
	}

	@Override
	public int getVirtualControlAlpha() {

		return GamePadDataCenter.getInstance().getVirtualAlpah();
	}

	@Override
	public void setVirtualControlScale(int scale) {
		// The scale is stored even while the pad is hidden. It is applied now only when there is
		// an activity and the pad is visible.
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "setVirtualControlScale " + String.format("scale:%d", scale));
		GamePadDataCenter.getInstance().setVirtualControlScale(scale);
		if (mActivity != null && !isHideGamePad()) {
			updateVirtualControlScale();
		} else {
			APIFactory.getIGamePadBridgeService().waterLog(TAG, "is hidden status");
		}
	}

	@Override
	public int getVirtualControlScale() {
		return GamePadDataCenter.getInstance().getVirtualControlScale();
	}

	/**
	 * 手柄调用键盘接口
	 */
	@Override
	public void showKeyboard() {
		// Opens the keyboard dialog, creating it on first use. showTvKeyboard shares the same
		// dialog, so whichever of the two creates it decides which listener the dialog keeps.
		VIULogger.water(VIULogger.WATER, TAG, "GamePadManager showKeyboard() activity = " + mActivity + ", keyboard = " + mKeyboardDialog);
		if (null == mActivity) {
			return;
		}
		if (virtualController == null) {
			VIULogger.water(VIULogger.ERROR, TAG, "showKeyboard virtualController is null");
			return;
		}
		if (null == mKeyboardDialog) {
			// The listener callbacks read the virtualController field when they run, so they use
			// whichever controller is current at that moment.
			mKeyboardDialog = new LightPlayKeyboardDialog(ResourceManager.getActivity(), new OnKeyboardChangedListener() {
				@Override
				public void onTextKey(String text, byte keyCode, byte psmod) {
					if (null != text) {
						virtualController.sendPCKeyboardPacket(keyCode, psmod);
					}
				}

				@Override
				public void onDeleteKey() {
					virtualController.sendPCKeyboardPacket((byte) 8, (byte) 0x00);

				}

				@Override
				public void onConfirmKey() {
					virtualController.sendPCKeyboardPacket((byte) 13, (byte) 0x00);
					hideKeyboard();
				}

				@Override
				public void onCloseKey() {
					hideKeyboard();
				}

				@Override
				public void saveEditView(HashMap<Integer, Map<Integer, Integer>> hashMap) {

				}
			});
		}
		// A fixed key packet, code 11 with no modifier, is sent before the dialog is shown.
		virtualController.sendPCKeyboardPacket((byte) 11, (byte) 0x00);
		mKeyboardDialog.show();
		mKeyboardDialog.showEnStatus();
	}

	@Override
	public void showPcGameInput() {
		// Opens the PC text-input dialog, or refocuses it if it is already showing. IME focus
		// blocking is lifted while the dialog is open and restored when it is dismissed.
		if (mActivity == null) {
			mContext = APIFactory.getIGamePadBridgeService().getContext();
			mActivity = APIFactory.getIGamePadBridgeService().getActivity();
			ResourceManager.initContext(mContext, mActivity);
		}
		SoftKeyBoardListener.setDisableCallback(true);
		APIFactory.getIGamePadBridgeService().setImeFocusBlocked(false);
		if (inputTextPcDialog != null && inputTextPcDialog.isShowing()) {
			inputTextPcDialog.requestFocus();
		} else {
			inputTextPcDialog = new InputTextPcDialog(ResourceManager.getActivity());
			inputTextPcDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					APIFactory.getIGamePadBridgeService().setImeFocusBlocked(true);
				}
			});
			inputTextPcDialog.show();
		}

		// On phones the soft keyboard is requested 200 ms later, and only if the dialog is still
		// showing by then.
		if (APIFactory.getIGamePadBridgeService().isPhone() && inputTextPcDialog != null) {
			final InputTextPcDialog dialog = inputTextPcDialog;
			dialog.getEditText().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!dialog.isShowing()) {
						return;
					}
					VIULogger.water(VIULogger.WATER, "InputTextDialog", "real showPcGameInput");
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						dialog.getEditText().requestFocus();
						imm.showSoftInput(dialog.getEditText(), InputMethodManager.SHOW_IMPLICIT);
					}
				}
			}, 200);
		}

	}

	/**
	 * 输入服务
	 *
	 */
	@Override
	public void showLocalGameInput() {
		showLocalGameInput(true, "");
	}

	/**
	 * Opens a new custom input dialog on every call, with the same IME unblock-on-show and
	 * reblock-on-dismiss pattern as the PC dialog.
	 */
	public void showLocalGameInput(boolean isGBK, String tile) {
		if (mActivity == null) {
			mContext = APIFactory.getIGamePadBridgeService().getContext();
			mActivity = APIFactory.getIGamePadBridgeService().getActivity();
			ResourceManager.initContext(mContext, mActivity);
		}
		SoftKeyBoardListener.setDisableCallback(true);
		APIFactory.getIGamePadBridgeService().setImeFocusBlocked(false);
		InputTextCustomDialog dialog = new InputTextCustomDialog(ResourceManager.getActivity(), isGBK, tile);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				APIFactory.getIGamePadBridgeService().setImeFocusBlocked(true);
			}
		});
		dialog.show();
	}

	@Override
	public void dismissPcGameInput() {
		if (inputTextPcDialog != null && inputTextPcDialog.isShowing()) {
			VIULogger.water(VIULogger.WATER, "InputTextDialog", "real dismissPcGameInput");
			inputTextPcDialog.dismiss();
		}
	}

	InputText input = null;

	@Override
	public void showTouchLayout() {
		// Makes the pad layout visible and sends the stream view's touches to onTouch as well as
		// the capture view's.
		virtualController.getRelativeLayout().setVisibility(View.VISIBLE);
		lpView.getStreamView().setOnTouchListener(this);
	}

	@Override
	public void setPivot(float x, float y) {
		if (touchView == null) {
			return;
		}
		touchView.setPivotX(x);
		touchView.setPivotY(y);
	}

	@Override
	public void setScale(float scale) {
		if (touchView == null) {
			return;
		}
		touchView.setScaleX(scale);
		touchView.setScaleY(scale);
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		if (touchView == null) {
			return;
		}
		touchView.layout(l, t, r, b);
	}

	@Override
	public void refreshTouchLayout(final int width, final int height) {
		// Resizes the capture view to the given size, centred in the overlay, 200 ms later on the
		// main thread. The null check is repeated inside the task because onDestroy may clear
		// touchView in the meantime.
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "refreshTouchLayout,width:" + width + ",height:" + height);
		if (touchView != null) {
			AppExecutors.mainThread().execute(new Runnable() {
				@Override
				public void run() {
					if (touchView != null) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						touchView.setLayoutParams(params);
					}
				}
			}, 200);
		} else {
			APIFactory.getIGamePadBridgeService().waterLog(TAG, "touchView null");
		}
	}

	@Override
	public void showInputText() {

	}

	/**
	 * Set once the first global layout has focused the input field and opened the keyboard. Only
	 * onDestroy resets it.
	 */
	private boolean editTextLoad;

	@Override
	public void showAndroidGameInputTextMsg(String inputtext) {
		// Shows the hidden Android input field together with the soft keyboard. The field is
		// created once. On the first call, focus and keyboard wait for the field's first global
		// layout; later calls do both at once.
		APIFactory.getIGamePadBridgeService().debugLog("InputTextDialog", "showInputText " + inputtext + ",Length:" + inputtext.length());
		if (mActivity == null) {
			mContext = APIFactory.getIGamePadBridgeService().getContext();
			mActivity = APIFactory.getIGamePadBridgeService().getActivity();
			ResourceManager.initContext(mContext, mActivity);
		}
		final Activity activity = mActivity;
		if (activity == null) {
			APIFactory.getIGamePadBridgeService().errorLog("InputTextDialog", "showAndroidGameInputTextMsg activity null");
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				APIFactory.getIGamePadBridgeService().setImeFocusBlocked(false);
				if (input == null) {
					APIFactory.getIGamePadBridgeService().debugLog("InputTextDialog", "new input ");
					input = new InputText(ResourceManager.getContext());
					input.setDisableCallback(false);
					input.getEditText().setVisibility(View.VISIBLE);
					// Fires once: the flag stops repeats, and the listener removes itself after
					// opening the keyboard.
					listener = new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (editTextLoad) {
								return;
							}
							editTextLoad = true;
							input.getEditText().requestFocus();
							KeyboardManager.showInputMethod(activity, input.getEditText());
							input.getEditText().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
						}
					};
					input.getEditText().getViewTreeObserver().addOnGlobalLayoutListener(listener);
				} else {
					APIFactory.getIGamePadBridgeService().debugLog("InputTextDialog", "input exist requestFocus ");
					input.setDisableCallback(false);
					input.getEditText().setVisibility(View.VISIBLE);
					input.getEditText().requestFocus();
					KeyboardManager.showInputMethod(activity, input.getEditText());
				}
			}
		};
		// Views may only be changed on the main thread, so a call from another thread passes the
		// work to runOnUiThread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			activity.runOnUiThread(runnable);
		}
	}

	@Override
	public void dismissAndroidGameInput() {
		// Disables the field's callbacks, hides the keyboard and the field, then blocks IME focus
		// again. A call made before any show does nothing.
		APIFactory.getIGamePadBridgeService().debugLog("InputTextDialog", "dismissAndroidGameInput ");
		if (input == null) {
			APIFactory.getIGamePadBridgeService().debugLog("InputTextDialog", "input null  ignore dismissAndroidGameInput msg");
			return;
		}
		input.setDisableCallback(true);
		KeyboardManager.hideInputMethod(APIFactory.getIGamePadBridgeService().getActivity(), input.getEditText());
		input.getEditText().setVisibility(View.GONE);
		APIFactory.getIGamePadBridgeService().setImeFocusBlocked(true);
	}

	/**
	 * 调用电视端键盘
	 */
	@Override
	public void showTvKeyboard() {
		// Works like showKeyboard but can run before any overlay exists. It creates a controller
		// without a layout so key packets can still be sent, and the dialog also gets key focus.
		APIFactory.getIGamePadBridgeService().debugLog(TAG, "showTvKeyboard");
		if (mActivity == null) {
			mContext = APIFactory.getIGamePadBridgeService().getContext();
			mActivity = APIFactory.getIGamePadBridgeService().getActivity();
			ResourceManager.initContext(mContext, mActivity);
		}
		if (virtualController == null) {
			virtualController = new VirtualControllerNew(null, mActivity);
		}
		if (null == mKeyboardDialog) {
			mKeyboardDialog = new LightPlayKeyboardDialog(ResourceManager.getActivity(), new OnKeyboardChangedListener() {
				@Override
				public void onTextKey(String text, byte keyCode, byte psmod) {
					if (null != text) {
						virtualController.sendPCKeyboardPacket(keyCode, psmod);
					}
				}

				@Override
				public void onDeleteKey() {
					virtualController.sendPCKeyboardPacket((byte) 8, (byte) 0x00);
				}

				@Override
				public void onConfirmKey() {
					virtualController.sendPCKeyboardPacket((byte) 13, (byte) 0x00);
					hideTvKeyboard();
				}

				@Override
				public void onCloseKey() {
					hideTvKeyboard();
				}

				@Override
				public void saveEditView(HashMap<Integer, Map<Integer, Integer>> hashMap) {

				}
			});
		}
		virtualController.sendPCKeyboardPacket((byte) 11, (byte) 0x00);
		mKeyboardDialog.show();
		mKeyboardDialog.showEnStatus();
		mKeyboardDialog.showFocus();
	}

	@Override
	public void hideTvKeyboard() {
		APIFactory.getIGamePadBridgeService().debugLog(TAG, "hideTvKeyboard");
		if (null != mKeyboardDialog) {
			mKeyboardDialog.dismiss();
		}
	}

	@Override
	public void hideKeyboard() {
		// hideKeyboard and hideTvKeyboard both dismiss the same shared dialog.
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "hideKeyboard");
		if (null != mKeyboardDialog) {
			mKeyboardDialog.dismiss();
		}
	}

	@Override
	public boolean isKeyboardShowing() {
		if (null != mKeyboardDialog) {
			return mKeyboardDialog.isShowing();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Tears down in order: input views and dialogs first, then the worker looper and the
		// shared singletons, then the listeners, and finally the overlay.
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "onDestroy");

		/** 清理软键盘监听 **/
		SoftKeyBoardListener.clear();

		// editTextLoad is reset together with the field, so a later show again waits for the new
		// field's first layout.
		if (input != null) {
			removeFromParent(input.getEditText());
			input = null;
			editTextLoad = false;
		}

		if (inputTextPcDialog != null) {
			if (inputTextPcDialog.isShowing()) {
				inputTextPcDialog.dismiss();
			}
			inputTextPcDialog = null;
		}

		if (mKeyboardDialog != null) {
			if (mKeyboardDialog.isShowing()) {
				mKeyboardDialog.dismiss();
			}
			mKeyboardDialog = null;
		}

		// The singletons are cleared here, so the next loadControllerInfoAndDisplay starts from
		// empty shared state.
		WorkHandlerGamePadUtils.looperThread().stop();
		VirtualEntityManager.getInstance().clear();
		ObserverMoveManger.getInsance().clearObserverAll();
		GamePadDataCenter.getInstance().clear();
		MouseSendEventManager.getInstance().clear();
		DialogUtils.getInstance().clear();
		ResourceManager.clear();
		NetIconCache.clear();
		touchCallbackListener = null;
		VirtualControllerConfigBase.setOnEditKeyActionListener(null);
		// Must run before relativeLayout is set to null, because it uses that field to remove the
		// pending callback and the listener.
		unbindPadContainerSizeListener();
		mLinearLayout = null;
		mSelectedEditView = null;
		// The overlay leaves the play view, so a later service on the same view adds its own.
		removeFromParent(relativeLayout);
		relativeLayout = null;
		touchView = null;
		virtualController = null;
	}

	/**
	 * Detaches a view only when its parent is a ViewGroup; a null view or an unattached one is
	 * left as it is.
	 */
	private static void removeFromParent(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	public void debug_set(String key, Object firstValue, Object secondValue, Object thirdValue, Object fourthValue) {
		DebugCommandGamePad.debug_set(key, firstValue, secondValue, thirdValue, fourthValue);
	}

	@Override
	public Object debug_get(String key) {
		return DebugCommandGamePad.debug_get(key);
	}

	private View.OnTouchListener touchCallbackListener;

	@Override
	public void setOnTouchCallback(View.OnTouchListener onTouchListener) {
		// The callback is called first on every touch, even during zoom, and its return value is
		// ignored.
		this.touchCallbackListener = onTouchListener;
	}

	@Override
	public void onApply() {
		// Save. After a step back from a custom layout with no later edits, when the source is now
		// the latest network layout or the net cache, the custom file is deleted. Otherwise the
		// edit entity is written with the current mode and, on success, marked as custom. Edit
		// mode is then left whether writing succeeded or not; only a missing edit entity returns
		// early.
		if (mActivity == null) {
			return;
		}
		VirtualGroupEntity entity = VirtualEntityManager.getInstance().getCurrentEditEntity();
		LayoutSource source = VirtualEntityManager.getInstance().getLayoutSource();
		if (mPendingRestoreDefault && !mEditDirty
				&& (source == LayoutSource.LATEST_NET || source == LayoutSource.NET_CACHE)) {
			boolean deleted = VirtualControllerConfigLoader.deleteCustomHandle();
			APIFactory.getIGamePadBridgeService().debugLog(TAG,
					deleted ? "save after restore, delete custom handle success"
							: "save after restore, delete custom handle failed");
		} else {
			if (entity == null) {
				APIFactory.getIGamePadBridgeService().errorLog(TAG, "onApply currentEditEntity null");
				return;
			}
			entity.mode = VirtualEntityManager.getInstance().getVirtualType();
			boolean success = VirtualControllerConfigLoader.writeCustomHandle(entity);
			if (success) {
				VirtualEntityManager.getInstance().setLayoutSource(LayoutSource.CUSTOM);
			}
			APIFactory.getIGamePadBridgeService().debugLog(TAG, success ? "write custom handle success" : "write custom handle failed");
		}
		exitEditMode(false);
	}

	@Override
	public void onRecover() {
		// Steps the layout back one source level. Stepping back from factory to factory does
		// nothing. Leaving a custom layout sets the pending-restore flag, so a following save
		// deletes the custom file.
		if (mActivity == null) {
			return;
		}
		int mode = VirtualEntityManager.getInstance().getVirtualType();
		LayoutSource currentSource = VirtualEntityManager.getInstance().getLayoutSource();
		if (currentSource == null) {
			currentSource = VirtualControllerConfigLoader.detectLayoutSource(mode);
		}
		VirtualControllerConfigLoader.StepBackResult result =
				VirtualControllerConfigLoader.resolveStepBack(currentSource, mode);
		if (result == null || result.entity == null) {
			APIFactory.getIGamePadBridgeService().errorLog(TAG, "onRecover step back entity null");
			return;
		}
		if (currentSource == LayoutSource.FACTORY && result.source == LayoutSource.FACTORY) {
			APIFactory.getIGamePadBridgeService().debugLog(TAG, "onRecover already factory, no lower level");
			return;
		}
		if (currentSource == LayoutSource.CUSTOM) {
			mPendingRestoreDefault = true;
		}
		mEditDirty = false;
		clearEditKeySelection();
		if (mLinearLayout != null) {
			mLinearLayout.setSizePercent(EditHandleLayout.SIZE_PERCENT_DEFAULT);
			mLinearLayout.setAlphaPercent(EditHandleLayout.ALPHA_PERCENT_DEFAULT);
		}
		VirtualEntityManager.getInstance().setLayoutSource(result.source);
		VirtualEntityManager.getInstance().setCurrentEditEntity(result.entity);
		// A mode of 0 in the resolved entity leaves the current mode unchanged.
		if (result.entity.mode != 0) {
			VirtualEntityManager.getInstance().setVirtualType(result.entity.mode);
		}
		if (virtualController != null) {
			virtualController.refreshLayout(result.entity);
		}
		if (mLinearLayout != null && relativeLayout != null) {
			mLinearLayout.setVisibility(View.VISIBLE);
			relativeLayout.bringChildToFront(mLinearLayout);
			bringGamePadLayerToFront();
		}
		APIFactory.getIGamePadBridgeService().debugLog(TAG,
				"recover step back " + currentSource + " -> " + result.source
						+ ", pendingDeleteCustom:" + mPendingRestoreDefault);
	}

	@Override
	public void onCancel() {
		// Leaves edit mode without writing the edit entity.
		if (mActivity == null) {
			return;
		}
		APIFactory.getIGamePadBridgeService().debugLog(TAG, "exit edit mode without save");
		exitEditMode(true);
	}

	@Override
	public void onAdd(Button btn) {
		// Opens a popup under the add button that offers a gamepad key or a keyboard key. If no
		// edit entity is loaded, it tries once to load one and shows a toast if that fails.
		VirtualGroupEntity  editEntity = VirtualEntityManager.getInstance().getCurrentEditEntity();
		if (editEntity == null || editEntity.keys == null) {
			APIFactory.getIGamePadBridgeService().errorLog(TAG, "onAdd currentEditEntity null, try reload");
			ensureCurrentEditEntity();
			editEntity = VirtualEntityManager.getInstance().getCurrentEditEntity();
			if (editEntity == null || editEntity.keys == null) {
				Toast.makeText(mContext.getApplicationContext(), "手柄数据未加载完成，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 检验是否满足可添加的按钮个数
		if (editEntity.keys != null && editEntity.keys.size() >= MAX_ADD_NUM) {
			Toast.makeText(mContext.getApplicationContext(), "已达到可添加按键数上限。", Toast.LENGTH_SHORT).show();
			return;
		}
		View view = LayoutInflater.from(ResourceManager.getContext()).inflate(ResourceManager.getLayout("pop_vrviu_show"), null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is focusable so its view receives key events; the back key closes it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		view.findViewById(R.id.text_handle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				showAddHandleKeyDailog();
			}
		});
		view.findViewById(R.id.text_keyboard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				showAddKeyboardKeyDailog();
			}
		});
		// Placed 53 dp to the left of the button and 20 px below it.
		popupWindow.showAsDropDown(btn, -ScreenUtils.dp2px(53), 20);
	}

	@Override
	public void onKeySizeChanged(int sizePercent) {
		// Applies the panel's size slider to the selected key. The element returns the percent it
		// actually applied, and that value, not the requested one, is persisted before the pad
		// scale is reapplied.
		if (!(mSelectedEditView instanceof VirtualControllerElementNew)) {
			return;
		}
		VirtualControllerElementNew element = (VirtualControllerElementNew) mSelectedEditView;
		int applied = element.applyEditSizePercent(sizePercent);
		VirtualControllerConfigBase.persistEditedKeyLayout(element, mSelectedEditId, applied);
		if (virtualController != null) {
			virtualController.scheduleApplyVirtualControlScale();
		}
		APIFactory.getIGamePadBridgeService().debugLog(TAG, "edit key size id:" + mSelectedEditId + " percent:" + applied);
	}

	@Override
	public void onKeyAlphaChanged(int alphaPercent) {
		// The per-key alpha is stored as a factor, combined with the pad-wide alpha and converted
		// to 0–255. For example, an effective 60 percent gives 60 × 255 / 100 = 153.
		if (!(mSelectedEditView instanceof VirtualControllerElementNew)) {
			return;
		}
		int betaPercent = VirtualLayoutEntity.clampAlphaPercent(alphaPercent);
		VirtualControllerConfigBase.persistEditedKeyAlpha(mSelectedEditId, betaPercent);
		int master = GamePadDataCenter.getInstance().getVirtualAlpah();
		int effective = VirtualLayoutEntity.composeAlphaPercent(master, betaPercent);
		((VirtualControllerElementNew) mSelectedEditView).setAlpah(effective * 255 / 100);
		APIFactory.getIGamePadBridgeService().debugLog(TAG,
				"edit key alpha id:" + mSelectedEditId + " factor:" + betaPercent + " effective:" + effective);
	}

	/**
	 * Single keys get a fresh id when added; combined keys keep the id that createCombineKeyEntity
	 * gives them.
	 */
	public void showAddHandleKeyDailog() {
		AddHandleKeyDialog inst = AddHandleKeyDialog.getInstance(ResourceManager.getActivity());

		inst.setOnAddKeyApplyListener(new AddHandleKeyDialog.OnAddKeyApplyListener() {
			@Override
			public void onAddCombineKeyApply(HashMap<Integer, Map<Integer, Integer>> hashMap) {
				VirtualViewEntity virtualViewEntity = VirtualEntityManager.getInstance().createCombineKeyEntity(hashMap, false, "");
				addHandleKeyView(virtualViewEntity, false);
			}

			@Override
			public void onAddSingleKeyApply(VirtualViewEntity virtualViewEntity) {
				addHandleKeyView(virtualViewEntity, true);
			}
		});

		inst.show();

	}

	/**
	 * Reads and parses the keyboard layout asset on a new thread, then builds the dialog on the
	 * main thread.
	 */
	public void showAddKeyboardKeyDailog() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = FileUtils.getFromAssets("editkeyboard.json", ResourceManager.getContext());
				if (!TextUtils.isEmpty(json)) {
					Gson gson = new Gson();
					Type type = new TypeToken<NewKeyboardEntry>() {
					}.getType();
					try {
						final NewKeyboardEntry finalV = gson.fromJson(json, type);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								KeyBoardDialog dialog = new KeyBoardDialog(ResourceManager.getActivity(), finalV);
								dialog.setUserSaveEditListener(new NewKeyboardView.UserSaveEditListener() {
									@Override
									public void saveEdit(HashMap<Integer, Map<Integer, Integer>> hashMapSelect) {
										// Several selected keys become one combined key. A single
										// selected key becomes its own button with a fresh id. An
										// empty selection adds nothing.
										if (hashMapSelect.size() > 1) {
											//代表组合健
											//创建组合健实体类
											VirtualViewEntity virtualViewEntity = VirtualEntityManager.getInstance().createCombineKeyEntity(hashMapSelect, true, "");
											addHandleKeyView(virtualViewEntity, false);
										} else if (!hashMapSelect.isEmpty()) {
											for (Integer key : hashMapSelect.keySet()) {
												LineNumberBean lineNumberBean = VirtualEntityManager.getInstance().getLineNumberBean(key, finalV);
												// 给键盘数字按键重新命名
												saveNumberBean(lineNumberBean);
												VirtualViewEntity virtualViewEntity = VirtualEntityManager.getInstance().creatVirtualViewEntity(lineNumberBean);
												if (virtualViewEntity != null) {
													addHandleKeyView(virtualViewEntity, true);
												}

											}
										}
									}
									@Override
									public void cancelEdit() {

									}
								});
								dialog.show();
							}
						});
					} catch (Exception e) {

					}
				}
			}
		}).start();
	}

	/**
	 * Ids from 0x8C up to but not including 0x96 (ten ids) get a "num" prefix on both desc and
	 * name; for example, desc X becomes numX.
	 */
	private void saveNumberBean(LineNumberBean lineNumberBean) {
		if (lineNumberBean.id >= 0x8C && lineNumberBean.id < 0x96) {
			lineNumberBean.keyData.desc = "num" + lineNumberBean.keyData.desc;
			lineNumberBean.keyData.name = "num" + lineNumberBean.keyData.name;
		}
	}

	/**
	 * Adds a key to the edit layout, centred on the screen in layout units. With a reset id, the
	 * layout size is copied from the real size and the next handle-key id is assigned. Example:
	 * 2400 px width, horizontal scale 2, key width 100 gives left = (2400 / 2 − 100) / 2 = 550.
	 */
	public void addHandleKeyView(VirtualViewEntity virtualViewEntity, boolean isResetId) {
		if (mActivity == null) {
			return;
		}
		DisplayMetrics metric = SyUtils.getSystemUi(mActivity);
		VirtualGroupEntity entity = VirtualEntityManager.getInstance().getCurrentEditEntity();
		if (isResetId) {
			if (virtualViewEntity.keyLayout != null && virtualViewEntity.keyRealLayout != null) {
				virtualViewEntity.keyLayout.width = virtualViewEntity.keyRealLayout.width;
				virtualViewEntity.keyLayout.height = virtualViewEntity.keyRealLayout.height;
			}
			virtualViewEntity.id = VirtualEntityManager.getInstance().getNextHandleKeyId();
		}
		virtualViewEntity.keyLayout.left = (int) (metric.widthPixels / GamePadDataCenter.getInstance().getScaleHor() -
				virtualViewEntity.keyLayout.width) / 2; //水平居中
		virtualViewEntity.keyLayout.top = (int) (metric.heightPixels / GamePadDataCenter.getInstance().getScaleVer() -
				virtualViewEntity.keyLayout.height) / 2; //垂直居中
		// Only left and top keep a position; right and bottom are set to 0.
		virtualViewEntity.keyLayout.bottom = 0;
		virtualViewEntity.keyLayout.right = 0;
		//加入当前编辑布局
		entity.keys.add(virtualViewEntity);
		if (virtualController != null) {
			VirtualControllerConfigLoader.addSingleHandleKey(virtualController, mActivity, virtualViewEntity);
		}
		VirtualEntityManager.getInstance().setCurrentEditEntity(entity);
	}


	/**
	 * 按指定模式重新创建手柄视图
	 */
	public void setVirtualUIType(int mode) {
		// Clears the hide flag and rebuilds the pad for the given mode. It does nothing before a
		// controller exists.
		if (virtualController != null) {
			GamePadDataCenter.getInstance().setHideController(false);
			virtualController.setVirtualHandleMode(mode);
		}
	}

	public void updateVirtualAlpha() {
		if (virtualController != null) {
			// 设置手柄整体透明度
			virtualController.setVirtualControllerAlpha(
					GamePadDataCenter.getInstance().getVirtualAlpah());
		}
	}

	public void updateVirtualControlScale() {
		if (virtualController != null) {
			virtualController.applyVirtualControlScale();
		}
	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Order of work: host callback, then the zoom check, then dispatch by action. During zoom
		// it returns false, so the event is not consumed; every other path returns true or the
		// floating stick's result.
		if (MouseSendEventManager.getInstance().isInputLogEnable()){
			Log.d(TAG, "PC onTouchEvent: "+event.toString());
		}
		APIFactory.getIGamePadBridgeService().debugLog(TAG, "PC onTouchEvent: "+event.toString());
		if (touchCallbackListener != null) {
			touchCallbackListener.onTouch(v, event);
		}
		if (APIFactory.getIGamePadBridgeService().isInZoom()) {
			APIFactory.getIGamePadBridgeService().debugLog(TAG, "In Zoom status");
			return false;
		}
		QuickClickCheckUtils2.validateView(v, event);
		// The touch size is refreshed on every event, so coordinates map against the view's
		// current size.
		MouseSendEventManager.getInstance().setTouchSize(v.getWidth(),v.getHeight());
		switch (event.getActionMasked()) {
			// 多指触摸按下(第二个触控点以后)
			case MotionEvent.ACTION_POINTER_DOWN:
				// In WINDOWS_TOUCH mode each extra finger becomes its own touch-down with its
				// pointer id. In other modes a second finger only starts pinch tracking.
				if (VirtualEntityManager.getInstance().mouseMode == WINDOWS_TOUCH) {
					int actionIndex = event.getActionIndex();
					if (MouseSendEventManager.getInstance().isSupportMultiTouch()) {
						MouseSendEventManager.getInstance().sendMultiTouchEvent_Down(event, true, event.getX(actionIndex), event.getY(actionIndex), event.getPointerId(actionIndex));
					} else {
						MouseSendEventManager.getInstance().sendTouchEvent_Down(event.getPointerId(actionIndex), event.getX(actionIndex), event.getY(actionIndex));
					}
				} else if (event.getPointerCount() == 2) {
					lastFingerDis = distanceBetweenFingers(event);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (VirtualEntityManager.getInstance().mouseMode == WINDOWS_TOUCH) {
					int actionId = event.getActionIndex();
					if (MouseSendEventManager.getInstance().isSupportMultiTouch()) {
						MouseSendEventManager.getInstance().sendMultiTouchEvent_UP(event, true, event.getX(actionId), event.getY(actionId), event.getPointerId(actionId));
					} else {
						MouseSendEventManager.getInstance().sendTouchEvent_UP(event.getPointerId(actionId), event.getX(actionId), event.getY(actionId));
					}
				} else if (event.getPointerCount() == 2) {
					// The first of two fingers lifting ends a pinch (ACTION_UP only ever sees one
					// finger).
					double currentDis = distanceBetweenFingers(event);
					// A larger distance counts as zoom-out and a smaller one as zoom-in. With
					// pinch scrolling on, a ratio above 1 scrolls +1 and anything else scrolls −1.
					// Example: 100 px to 150 px gives a ratio of 1.5 and scrolls +1.
					if (currentDis > lastFingerDis) {
						currentStatus = STATUS_ZOOM_OUT;
					} else {
						currentStatus = STATUS_ZOOM_IN;
					}
					scaledRatio = (float) (currentDis / lastFingerDis);
					if (VirtualEntityManager.getInstance().isPinchMouseScrollOpen()) {
						if ((scaledRatio - 1d) > 0d) {
							virtualController.sendMouseScroll((byte) 1);
						} else {
							virtualController.sendMouseScroll((byte) -1);
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel while a floating stick is held releases it like a lift: the stick gets
				// the cancel in its own coordinates, the clone is hidden and tracking resets.
				if (currentDownMode != currentDownDefault) {
					if (lastView != null) {
						lastView.setPressed(false);
						event.setLocation(event.getRawX() - lastView.getLeft(), event.getRawY() - lastView.getTop());
						lastView.onTouchEvent(event);
					}
					VirtualControllerConfigLoader.hideOrShowView(downStickId, virtualController, true);
					currentDownMode = currentDownDefault;
					return true;
				}
				// Otherwise every WINDOWS_TOUCH pointer is lifted: multi-touch sends one event,
				// single-touch sends one up per pointer.
				if (VirtualEntityManager.getInstance().mouseMode == WINDOWS_TOUCH) {
					if (MouseSendEventManager.getInstance().isSupportMultiTouch()) {
						MouseSendEventManager.getInstance().sendMultiTouchEvent_UP(event, false, 0, 0, event.getPointerId(0));
					} else {
						int pointerCount = event.getPointerCount();
						for (int i = 0; i < pointerCount; i++) {
							MouseSendEventManager.getInstance().sendTouchEvent_UP(event.getPointerId(i), event.getX(i), event.getY(i));
						}
					}
				}
				break;
			//单指触摸按下事件
			case MotionEvent.ACTION_DOWN:

				// The screen is split at half the resolution width. A press on the left half may
				// spawn the left stick and one on the right half the right stick. Floating sticks
				// need a configured id, relative mode and no special input mode.
				if (event.getX() < SyUtils.getResolutionWidth(APIFactory.getIGamePadBridgeService().getContext()) / 2) {
					//左摇杆-动态
					if (VirtualEntityManager.getInstance().getLeftId() != 0 && APIFactory.getIGamePadBridgeService().isRelativeMode() && !APIFactory.getIGamePadBridgeService().isSpecialInputMode()) {
						// On success the new clone becomes lastView and the down event is replayed
						// to it, which consumes the event.
						if (addStick(event.getRawX(), event.getRawY(), VirtualEntityManager.getInstance().getLeftId())) {
							currentDownMode = currentDownLeft;
							lastView = virtualController.findLastView();
							if (lastView != null) {
								lastView.setPressed(true);
								replayToStick(event);

								return true;
							}
						}
					}


				} else {
					//右摇杆-动态
					if (VirtualEntityManager.getInstance().getRightId() != 0 && APIFactory.getIGamePadBridgeService().isRelativeMode() && !APIFactory.getIGamePadBridgeService().isSpecialInputMode()) {
						if (addStick(event.getRawX(), event.getRawY(), VirtualEntityManager.getInstance().getRightId())) {
							currentDownMode = currentDownRight;
							lastView = virtualController.findLastView();
							if (lastView != null) {
								lastView.setPressed(true);
								replayToStick(event);
								return true;
							}
						}
					}
				}

				// With the mouse off, the remaining presses are consumed without sending anything.
				if (!VirtualEntityManager.getInstance().isMouseEnable()) {
					return true;
				}
				downX = event.getX();
				downY = event.getY();
				rawX = event.getX();
				rawY = event.getY();
				
				if (relativeLayout != null) {
			    	MouseSendEventManager.getInstance().setFullScreeenSize(relativeLayout.getWidth(), relativeLayout.getHeight());
			    	setTouchViewSize(APIFactory.getIGamePadBridgeService().isFullScreen());
				}				
				// A press is handled by mouse mode. WINDOWS_TOUCH sends a touch-down; absolute
				// sends a mouse-down at the touch point; auto sends it only outside relative mode;
				// the relative modes send nothing on press.
				if (VirtualEntityManager.getInstance().mouseMode == WINDOWS_TOUCH) {
					if (MouseSendEventManager.getInstance().isSupportMultiTouch()) {
						MouseSendEventManager.getInstance().sendMultiTouchEvent_Down(event, true, event.getX(), event.getY(), event.getPointerId(0));
					} else {
						MouseSendEventManager.getInstance().sendTouchEvent_Down(event.getPointerId(0), event.getX(), event.getY());
					}
				} else if (VirtualEntityManager.getInstance().mouseMode == AUTO_MODE) {
					if (!APIFactory.getIGamePadBridgeService().isRelativeMode()) {
						MouseSendEventManager.getInstance().sendMouseDown((int) downX, (int) downY);
					}
				} else if (VirtualEntityManager.getInstance().mouseMode == ABSOLUTEMODE) {

					MouseSendEventManager.getInstance().sendMouseDown((int) downX, (int) downY);
				} else if (VirtualEntityManager.getInstance().mouseMode == RELATIVEMODE_NODOWNUP) {

				}
				break;

			case MotionEvent.ACTION_MOVE:
				//动态摇杆滑动

				if (currentDownMode != currentDownDefault && lastView != null) {
					// While a floating stick is held, moves go to it in its own coordinates and
					// its result is returned, so no mouse movement is sent.
					event.setLocation(event.getRawX() - lastView.getLeft(), event.getRawY() - lastView.getTop());
					return lastView.onElementTouchEvent(event);
				}
				if (!VirtualEntityManager.getInstance().isMouseEnable()) {
					return true;
				}
				// Deltas are measured from the previous event, not the press. Example: a down at x
				// 100 followed by moves to 112 and then 115 gives deltas of 12 and then 3.
				float deltaX = event.getX() - downX;
				float deltaY = event.getY() - downY;

				downX = event.getX();
				downY = event.getY();
				if (VirtualEntityManager.getInstance().mouseMode == WINDOWS_TOUCH) {
					if (MouseSendEventManager.getInstance().isSupportMultiTouch()) {
						MouseSendEventManager.getInstance().sendMultiTouchEvent_Move(event, false, 0, 0, event.getPointerId(0));
					} else {
						for (int i = 0; i < event.getPointerCount(); i++) {
							int id = event.getPointerId(i);
							MouseSendEventManager.getInstance().sendTouchEvent_Move(id, event.getX(i), event.getY(i));
						}
					}
				} else if (VirtualEntityManager.getInstance().mouseMode == AUTO_MODE) {	
					if (!APIFactory.getIGamePadBridgeService().isRelativeMode()) {
						MouseSendEventManager.getInstance().sendMouseMoveAbsolute((int) event.getX(), (int) event.getY());
					} else {
						if (APIFactory.getIGamePadBridgeService().isRelativeMode()) {
							MouseSendEventManager.getInstance().sendMouseMoveRelative((int) deltaX, (int) deltaY);
						}
					}
				} else if (VirtualEntityManager.getInstance().mouseMode == ABSOLUTEMODE) {
					MouseSendEventManager.getInstance().sendMouseMoveAbsolute((int) event.getX(), (int) event.getY());
				} else if (VirtualEntityManager.getInstance().mouseMode == RELATIVEMODE_NODOWNUP) {
					MouseSendEventManager.getInstance().sendMouseMoveRelative((int) deltaX, (int) deltaY);
				} else if (VirtualEntityManager.getInstance().mouseMode == RELATIVEMODE_CLICK) {
					if (isFirstMove) {
						MouseSendEventManager.getInstance().sendMouseClickUp();
						isFirstMove = false;
					} else {
						MouseSendEventManager.getInstance().sendMouseMoveRelative((int) deltaX, (int) deltaY);
					}
				}
				break;

			//手指离屏事件
			case MotionEvent.ACTION_UP:

				// Handled as a mouse lift unless a floating stick is held and its view is known.
				if (!(currentDownMode == currentDownLeft || currentDownMode == currentDownRight) || lastView == null) {
					if (!VirtualEntityManager.getInstance().isMouseEnable()) {
						return true;
					}

					isFirstMove = true;
					if (VirtualEntityManager.getInstance().mouseMode == WINDOWS_TOUCH) {

						if (MouseSendEventManager.getInstance().isSupportMultiTouch()) {
							MouseSendEventManager.getInstance().sendMultiTouchEvent_UP(event, true, event.getX(), event.getY(), event.getPointerId(0));
						} else {
							MouseSendEventManager.getInstance().sendTouchEvent_UP(event.getPointerId(0), event.getX(), event.getY());
						}
					} else if (VirtualEntityManager.getInstance().mouseMode == AUTO_MODE) {
						if (!APIFactory.getIGamePadBridgeService().isRelativeMode()) {
							MouseSendEventManager.getInstance().sendMouseUP((int) event.getX(), (int) event.getY());
						}
					} else if (VirtualEntityManager.getInstance().mouseMode == ABSOLUTEMODE) {
						MouseSendEventManager.getInstance().sendMouseUP((int) event.getX(), (int) event.getY());
					} else if (VirtualEntityManager.getInstance().mouseMode == RELATIVEMODE_NODOWNUP) {

					} else if (VirtualEntityManager.getInstance().mouseMode == RELATIVEMODE_CLICK) {
						// A lift within 15 px of the press on both axes counts as a tap:
						// click-down, a 100 ms sleep on this thread, then click-up. Example: press
						// at (200,300) and lift at (210,295) differ by 10 and 5, so a click is
						// sent.
						if (Math.abs(event.getX() - rawX) < 15 && Math.abs(event.getY() - rawY) < 15) {
							MouseSendEventManager.getInstance().sendMouseClickDown();
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							MouseSendEventManager.getInstance().sendMouseClickUp();
						}
					}
				} else {
					//释放动态摇杆
					if (lastView != null) {
						// Releases the stick: it is unpressed, gets the up event in its own
						// coordinates, its clone is hidden by the fixed id and tracking returns to
						// default. The stick's own result is returned.
						lastView.setPressed(false);
						event.setLocation(event.getRawX() - lastView.getLeft(), event.getRawY() - lastView.getTop());
						boolean isUp = lastView.onTouchEvent(event);
						if (currentDownMode == currentDownLeft) {
							VirtualControllerConfigLoader.hideOrShowView(downStickId, virtualController, true);
						} else {
							VirtualControllerConfigLoader.hideOrShowView(downStickId, virtualController, true);
						}
						currentDownMode = currentDownDefault;
						return isUp;
					}
				}
				break;
		}
		return true;
	}

	/**
	 * Pinch direction, recorded when one finger of a two-finger pinch lifts.
	 */
	public static final int STATUS_ZOOM_OUT = 2;
	public static final int STATUS_ZOOM_IN = 3;
	private int currentStatus;
	private float scaledRatio;

	/**
	 * Places a deep clone of the configured stick centred on the finger, so the stored layout is
	 * never moved. Returns false when the id is missing or its keyData.isScreenJoystick is 0.
	 */
	private boolean addStick(float rawX, float rawY, int stickId) {
		VirtualAllEntity allEntity = VirtualEntityManager.getInstance().getVirtualAllEntity();
		VirtualGroupEntity entity;
		VirtualViewEntity viewEntity = null;
		int mode = VirtualEntityManager.getInstance().getVirtualType();

		// Mode −1 searches the default layout. Other modes search the group with that mode in the
		// full list, and the last matching group wins.
		if (mode == -1) {
			entity = VirtualEntityManager.getInstance().getDefaultJsonEntity();
			// If the id appears more than once, the last match is cloned. Any match whose
			// isScreenJoystick is 0 ends the search with false.
			for (int i = 0; i < entity.keys.size(); i++) {
				if (stickId == entity.keys.get(i).id) {
					if (entity.keys.get(i).keyData.isScreenJoystick == 0) {
						APIFactory.getIGamePadBridgeService().waterLog(TAG, "isScreenJoystick is 0，config error");
						return false;
					}
					viewEntity = VirtualEntityManager.getInstance().deepClone(entity.keys.get(i));
				}
			}
		} else {
			entity = null;
			if (allEntity != null && allEntity.controller_list != null) {
				for (VirtualGroupEntity group : allEntity.controller_list) {
					if (group != null && group.mode == mode) {
						entity = group;
					}
				}
			}
			if (entity == null || entity.keys == null) {
				APIFactory.getIGamePadBridgeService().waterLog(TAG, "no layout of mode " + mode);
				return false;
			}
			for (int i = 0; i < entity.keys.size(); i++) {
				if (stickId == entity.keys.get(i).id) {
					if (entity.keys.get(i).keyData.isScreenJoystick == 0) {
						APIFactory.getIGamePadBridgeService().waterLog(TAG, "isScreenJoystick is 0，config error");
						return false;
					}
					viewEntity = VirtualEntityManager.getInstance().deepClone(entity.keys.get(i));
				}
			}

		}
		if (viewEntity == null) {
			APIFactory.getIGamePadBridgeService().waterLog(TAG, "not find id entity");
			return false;
		}

		// Touch pixels go back to layout units the way addSingleHandleKey places them (scale and
		// centring offset).
		int left = GamePadDataCenter.getInstance().pxToDesignX((int) rawX) - viewEntity.keyLayout.width / 2;
		int top = GamePadDataCenter.getInstance().pxToDesignY((int) rawY) - viewEntity.keyLayout.height / 2;
		viewEntity.keyLayout.left = left;
		viewEntity.keyLayout.top = top;
		viewEntity.keyLayout.bottom = 0;
		viewEntity.keyLayout.right = 0;
		// The clone takes the fixed floating-stick id and is made visible, so
		// hideOrShowView(downStickId) finds it later.
		viewEntity.id = downStickId;
		viewEntity.isHide = false;
		VirtualControllerConfigLoader.addSingleHandleKey(virtualController, mActivity, viewEntity);
		return true;
	}

	VirtualControllerElementNew lastView;

	/**
	 * The framework recycles the event once onTouch returns, so the stick gets a copy of it; the
	 * copy is recycled after the replay.
	 */
	private void replayToStick(MotionEvent event) {
		final MotionEvent copy = MotionEvent.obtain(event);
		final VirtualControllerElementNew stick = lastView;
		stick.post(new Runnable() {
			@Override
			public void run() {
				// Raw screen position minus the stick's left and top. Example: raw (700,400) with
				// the stick at (600,300) gives (100,100).
				copy.setLocation(copy.getRawX() - stick.getLeft(), copy.getRawY() - stick.getTop());
				stick.onElementTouchEvent(copy);
				copy.recycle();
			}
		});
	}

	private double distanceBetweenFingers(MotionEvent event) {
		// Straight-line distance between the first two pointers; points 30 apart in x and 40 apart
		// in y are 50 apart.
		float disX = Math.abs(event.getX(0) - event.getX(1));
		float disY = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(disX * disX + disY * disY);
	}

	private int targetViewHeight;
	private int targetViewWidth;

	private void getSizeByMode(boolean isLplayMode) {
		if (isLplayMode) {
			if (relativeLayout != null) {
				targetViewHeight = relativeLayout.getHeight();
				targetViewWidth = relativeLayout.getWidth();
			}
		} else {
			targetViewHeight = MouseSendEventManager.getInstance().getTargetViewHeight(SyUtils.getAspectRatio(PlayQualityLevel.P720));
			targetViewWidth = MouseSendEventManager.getInstance().getTargetViewWidth(SyUtils.getAspectRatio(PlayQualityLevel.P720));
		}
	}

	private DisplayMetrics getDisplay(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
	public void setTouchViewSize(boolean isFullScreen){
	}  
	
	@Override
	public void onPositionSelect(int position, int mode) {

	}

	@Override
	public void onFullScreen(boolean fullScreen) {

		// A repeated notification with the same value is ignored; a change is passed on to
		// MouseSendEventManager.
		if (isFullScreen == fullScreen) {
			return;
		} else {
			isFullScreen = fullScreen;
		}
		MouseSendEventManager.getInstance().setFullScreeen(isFullScreen);
		setTouchViewSize(fullScreen);
	}

	@Override
	public boolean setAutoMouseMode() {
		return false;
	}

	@Override
	public void onDeviceInput() {
		// Input from a device hides the pad when the app wants it shown, unless
		// isGamePadEffectDevice reports true.
		if (isCallShowGamePad && !APIFactory.getIGamePadBridgeService().isGamePadEffectDevice()) {
			hideGamePad();
		}
	}

	@Override
	public void onDeviceAllRemove() {
		// When all devices are removed, the pad is rebuilt for the current mode under the same
		// conditions.
		if (isCallShowGamePad && !APIFactory.getIGamePadBridgeService().isGamePadEffectDevice()) {
			setVirtualUIType(VirtualEntityManager.getInstance().getVirtualType());
		}
	}

	/**
	 * The vPad answers come on the access server's thread; the pad's views change on the main
	 * thread.
	 */
	@Override
	public void releaseControlSuccess() {
		// Losing control hides the pad and gaining control in allocateControlSuccess rebuilds it;
		// both act only when a show was requested.
		AppExecutors.mainThread().execute(new Runnable() {
			@Override
			public void run() {
				if (isCallShowGamePad) {
					hideGamePad();
				}
			}
		});
	}

	@Override
	public void allocateControlSuccess() {
		AppExecutors.mainThread().execute(new Runnable() {
			@Override
			public void run() {
				if (isCallShowGamePad) {
					setVirtualUIType(VirtualEntityManager.getInstance().getVirtualType());
				}
			}
		});
	}
	
	/**
     *切换电视键盘
     */
	@Override
	public void showOrHideTvKeyBoard() {
		// Toggles the shared keyboard dialog, creating it through showTvKeyboard when it does not
		// exist yet.
		if (mKeyboardDialog != null) {
			if (mKeyboardDialog.isShowing()) {
				mKeyboardDialog.dismiss();
			} else {
				showTvKeyboard();
			}
		} else {
			showTvKeyboard();
		}
	}
	
	@Override
	public void notifyLayoutChanged(boolean isPortrait) {
		// Acts only after a show was requested. Portrait rebuilds the pad one second later with a
		// fresh scale; any other orientation hides it at once. In both cases the overlay takes the
		// container's layout params again now, and the capture size is reapplied two seconds
		// later.
		if (!isCallShowGamePad) {
			return;
		}
		APIFactory.getIGamePadBridgeService().waterLog(TAG, "notifyLayoutChanged: " + isPortrait);
		if (relativeLayout == null) {
			return;
		}

		if (isPortrait) {
			relativeLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					isRotate = true;
					updatePadContainerScaleFromView();
					setVirtualUIType(VirtualEntityManager.getInstance().getVirtualType());
				}
			}, 1000);
		} else {
			hideGamePad();
		}
		if (container != null) {
			relativeLayout.setLayoutParams(container.getLayoutParams());
		}
		relativeLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				setTouchViewSize(isFullScreen);
			}
		}, 2000);
	}
}
