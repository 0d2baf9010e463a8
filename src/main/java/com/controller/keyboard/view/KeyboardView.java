/*
 * Builds the on-screen keyboard as a vertical stack of KeyRowLayout rows of KeyView keys and turns
 * key presses into callbacks on OnKeyboardChangedListener. update takes the rows for a layout type
 * from KeyboardEngine, renderLayout binds each KeyEntity into row and key views supplied by
 * KeyViewCacheHelper, and the first key then takes focus. Key clicks return through
 * mOnKeyPressedListener to onKeyPressed, which sends a text event with a byte code and modifier,
 * calls the confirm, close or delete callback, or switches layout using the shared isCapital and
 * isCN flags. onMeasure sizes every row to a default or evenly shared height, and
 * dispatchTouchEvent ends the first touch when a second finger lands.
 */
package com.controller.keyboard.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.controller.gamepad.R;
import com.controller.keyboard.Texts;
import com.controller.keyboard.engine.KeyBoardType;
import com.controller.keyboard.engine.KeyEntity;
import com.controller.keyboard.engine.KeyType;
import com.controller.keyboard.engine.KeyboardEngine;
import com.controller.keyboard.engine.KeyboardEntry;
import com.controller.manager.ResourceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyboardView extends LinearLayout {

    private static final String TAG = "KeyboardView";

    /**
     * Paints the 2 px strip drawn by onDraw; only the two-argument constructor sets its color, to
     * fully transparent.
     */
    private final Paint mDividerPaint = new Paint(Paint.DITHER_FLAG|Paint.ANTI_ALIAS_FLAG);

    private final KeyboardEngine mKeyboardEngine = new KeyboardEngine();

    /**
     * This stays at 135 px unless the two-argument constructor loads the dimension. Only that
     * constructor also sets the divider, padding and text sizes.
     */
    private int mDefaultKeyHeight = 135;

    /**
     * Divider height between rows, used by onMeasure; stays 0 unless the two-argument constructor
     * ran.
     */
    private int mRowSpace;

    /**
     * FUNC_SYMBOL pushes its key type here, and FUNC_BACK clears it after rebuilding the letter
     * layout.
     */
    private Stack<KeyType> mKeytypeStack = new Stack<>();

    private KeyBoardType mKeyboardType = KeyBoardType.EY_BOARD_LETTER_EN;

    private HashMap<String, KeyASCIEntity> mASICMap = new HashMap<>();

    private boolean mIsEnInput = true;

    public KeyboardView(Context context) {
        super(context);
        initASICHashMap();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = ResourceManager.getContext().getResources();
        mDefaultKeyHeight = resources.getDimensionPixelSize(R.dimen.lp_keyboard_key_height);

        initASICHashMap();

        setOrientation(VERTICAL);

        Drawable dividerDrawable = ResourceManager.getContext().getResources()
                .getDrawable(R.drawable.lp_space_vertical);

        // Taken from the drawable's intrinsic height so onMeasure reserves the same space
        // LinearLayout gives each middle divider.
        mRowSpace = dividerDrawable.getIntrinsicHeight();
        setDividerDrawable(dividerDrawable);
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        setBackgroundColor(Color.TRANSPARENT);

        mDividerPaint.setColor(Color.parseColor("#00000000"));//divider color
        setPadding(resources.getDimensionPixelSize(R.dimen.lp_keyboard_padding_left),
                resources.getDimensionPixelSize(R.dimen.lp_keyboard_padding_top),
                resources.getDimensionPixelSize(R.dimen.lp_keyboard_padding_right),
                resources.getDimensionPixelSize(R.dimen.lp_keyboard_padding_bottom));
        setClipChildren(false);
        setClipToPadding(false);

        mCNTextSize = resources.getDimensionPixelSize(R.dimen.lp_keyboard_key_cn_text_size);
        mENTextSize = resources.getDimensionPixelSize(R.dimen.lp_keyboard_key_en_text_size);

        // The empty listener still makes the keyboard clickable, so touches landing between keys
        // are consumed here instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    // symbol -> key code plus shift modifier
    private void initASICHashMap() {
        // Symbols come in pairs sharing one code, one with modifier 0 and one with modifier 1.
        // Values above 127 wrap when cast to byte, so 186 is stored as -70 and listeners receive
        // that byte.
        mASICMap.put(";", new KeyASCIEntity((byte) 186, (byte) 0));
        mASICMap.put(":", new KeyASCIEntity((byte) 186, (byte) 1));

        mASICMap.put("+", new KeyASCIEntity((byte) 187, (byte) 1));
        mASICMap.put("=", new KeyASCIEntity((byte) 187, (byte) 0));

        mASICMap.put(",", new KeyASCIEntity((byte) 188, (byte) 0));
        mASICMap.put("<", new KeyASCIEntity((byte) 188, (byte) 1));

        mASICMap.put("-",new KeyASCIEntity((byte)189,(byte)0));
        mASICMap.put("_",new KeyASCIEntity((byte)189,(byte)1));

        mASICMap.put(".",new KeyASCIEntity((byte)190,(byte)0));
        mASICMap.put(">",new KeyASCIEntity((byte)190,(byte)1));

        mASICMap.put("/",new KeyASCIEntity((byte)191,(byte)0));
        mASICMap.put("?",new KeyASCIEntity((byte)191,(byte)1));

        mASICMap.put("`",new KeyASCIEntity((byte)192,(byte)0));
        mASICMap.put("~",new KeyASCIEntity((byte)192,(byte)1));

        mASICMap.put("[",new KeyASCIEntity((byte)219,(byte)0));
        mASICMap.put("{",new KeyASCIEntity((byte)219,(byte)1));

        mASICMap.put("\\",new KeyASCIEntity((byte)220,(byte)0));
        mASICMap.put("|",new KeyASCIEntity((byte)220,(byte)1));

        mASICMap.put("]",new KeyASCIEntity((byte)221,(byte)0));
        mASICMap.put("}",new KeyASCIEntity((byte)221,(byte)1));

        mASICMap.put("\"",new KeyASCIEntity((byte)222,(byte)1));
        mASICMap.put("'",new KeyASCIEntity((byte)222,(byte)0));

        // These carry codes 48 to 57, the same bytes the else branch of onKeyPressed sends for the
        // texts "0" to "9", but with modifier 1.
        mASICMap.put(")", new KeyASCIEntity((byte) 48, (byte) 1));
        mASICMap.put("!", new KeyASCIEntity((byte) 49, (byte) 1));
        mASICMap.put("@", new KeyASCIEntity((byte) 50, (byte) 1));
        mASICMap.put("#", new KeyASCIEntity((byte) 51, (byte) 1));
        mASICMap.put("$", new KeyASCIEntity((byte) 52, (byte) 1));
        mASICMap.put("%", new KeyASCIEntity((byte) 53, (byte) 1));
        mASICMap.put("^", new KeyASCIEntity((byte) 54, (byte) 1));
        mASICMap.put("&", new KeyASCIEntity((byte) 55, (byte) 1));
        mASICMap.put("*", new KeyASCIEntity((byte) 56, (byte) 1));
        mASICMap.put("(", new KeyASCIEntity((byte) 57, (byte) 1));
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initASICHashMap();
    }

    /**
     * Copy-on-write, so the loops in onKeyPressed walk a snapshot, and a listener added during a
     * callback causes no ConcurrentModificationException.
     */
    private final List<OnKeyboardChangedListener> mKeyboardChangedListeners = new CopyOnWriteArrayList<>();
    /**
     * Supplies the row and key views; renderLayout then casts children by index, so it relies on
     * this leaving KeyRowLayout rows holding KeyView keys.
     */
    private final KeyViewCacheHelper mKeyCacheHelper = new KeyViewCacheHelper();

    public void addKeyboardChangedListener(OnKeyboardChangedListener listener) {
        mKeyboardChangedListeners.add(listener);
    }

    public KeyboardEngine getKeyboardEngine() {
        return mKeyboardEngine;
    }

    /**
     * Handed to the cache helper for every row in renderLayout; clicks from anything other than a
     * KeyView are ignored.
     */
    private final View.OnClickListener mOnKeyPressedListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof KeyView)) {
                return;
            }
            KeyEntity key = ((KeyView) v).getBoundKey();
            onKeyPressed(key);
        }
    };

    /**
     * Dispatches on the key type only; a type without a case, such as FUNC_NULL_KEY, does nothing.
     * Each listener gets the event in registration order.
     */
    private void onKeyPressed(KeyEntity key) {
        switch (key.keyType) {
            case FUNC_OK: {
                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    l.onConfirmKey();
                }
            }
            break;
            case FUNC_CLOSE: {
                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    l.onCloseKey();
                }
            }
            break;
            case FUNC_DELETE: {
                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    l.onDeleteKey();
                }
            }
            break;
            case GENERAL: {
                if (key.text.contains(" ")) {
                    return;
                }

                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    if (key.text != null) {
                        byte code = 0;
                        byte modify = 0;
                        // Lower-case letters send the upper-case byte with modifier 0: "a" is byte
                        // 97, and minus 32 gives 65, the code "A" sends below with modifier 1.
                        if ("abcdefghijklmnopqrstuvwxyz".contains(key.text)) {
                            modify = 0;
                            code = key.text.getBytes()[0];
                            code-=32;
                        } else if (".@`~!$%^&,*()-_=+{}\",[];\\\\|:#,<>/?'\"".contains(key.text)) {
                            modify = mASICMap.get(key.text).mModify;
                            code = mASICMap.get(key.text).mCode;
                        } else if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(key.text)) {
                            modify = 1;
                            code = key.text.getBytes()[0];
                        } else { //数字等
                            // Anything else, digits included, sends its first byte with modifier
                            // 0; for example "7" gives 55.
                            code = key.text.getBytes()[0];
                        }
                        l.onTextKey(key.text, code, modify);
                    }
                }
            }
            break;
            case FUNC_BACK: {
                // Rebuilds the letter or capital layout chosen by the current isCapital and isCN,
                // then forgets the entries FUNC_SYMBOL pushed.
                refreshUi(isCapital,isCN);
                if (mKeytypeStack != null) {
                    mKeytypeStack.clear();
                }
        }
            break;
            case FUNC_SPACE: {
                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    // Space sends code 32 with modifier 0 whatever the key's text.
                    l.onTextKey(key.text, (byte)32, (byte) 0);
                }
            }break;

            case FUNC_NUMBER: {
                update(KeyBoardType.KEY_BOARD_NUMBER);
            }break;

            case FUNC_NEXT_LINE: {
                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    l.onTextKey("换行",(byte)13, (byte) 0);
                }
            }break;

            case FUNC_CN: {
                // FUNC_CN clears isCN and sends code 11; FUNC_EN below sends code 10 and sets it,
                // so each press moves the layout to the other language state.
                isCN = false;
                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    l.onTextKey("中/英", (byte)11, (byte) 0);
                }
                refreshUi(isCapital,isCN);
            }
            break;
            case FUNC_EN: {
                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    l.onTextKey("中/英", (byte)10, (byte) 0);

                }
                isCN = true;
                refreshUi(isCapital,isCN);
            }
            break;
            case FUNC_LETTER: {
                // FUNC_LETTER sets isCapital and FUNC_CAPITAL clears it; both rebuild through
                // refreshUi and keep the language flag.
                isCapital = true;
                refreshUi(isCapital,isCN);
            }break;

            case FUNC_CAPITAL: {
                isCapital = false;
                refreshUi(isCapital,isCN);
            }
            break;

            case FUNC_SYMBOL:{
                // The flags are left as they are, so FUNC_BACK can rebuild the letter layout that
                // was showing before.
                this.mKeytypeStack.push(key.keyType);
                update(KeyBoardType.EY_BOARD_SYMBOL);
            }break;

            case FUNC_LEFT_ARROW:{
                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    // Arrow keys send fixed labels with codes 37, 39, 38 and 40 for left, right,
                    // up and down, each with modifier 0.
                    l.onTextKey("左箭头", (byte)37, (byte)0);
                }
            }break;
            case FUNC_RIGHT_ARROW:{
                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    l.onTextKey("右箭头", (byte)39, (byte)0);
                }
            }break;
            case FUNC_UP_ARROW:{
                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    l.onTextKey("上箭头", (byte)38, (byte)0);
                }
            }break;
            case FUNC_DOWN_ARROW:{
                for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
                    l.onTextKey("下箭头", (byte)40, (byte)0);
                }
            }break;

            default:break;
        }
    }

    /**
     * Layout state kept between presses; both start false, which refreshUi maps to
     * EY_BOARD_LETTER_EN, the same as mKeyboardType's starting value.
     */
    private boolean isCapital = false;
    private boolean isCN = false;

    /**
     * Picks one of four layouts from the arguments, not the fields: capital and CN give
     * EY_BOARD_CAP_CN, neither gives EY_BOARD_LETTER_EN. Callers in this class pass the fields.
     */
    public void refreshUi(boolean isCapital, boolean isCN){
        if (isCapital){
            if (isCN){
                update(KeyBoardType.EY_BOARD_CAP_CN);
            }
            else{
                update(KeyBoardType.EY_BOARD_CAP_EN);
            }
        }else{
            if (isCN){
                update(KeyBoardType.EY_BOARD_LETTER_CN);
            }else{
                update(KeyBoardType.EY_BOARD_LETTER_EN);
            }
        }
        showFirstFocus();
    }

    private float mCNTextSize;
    private float mENTextSize;

    /**
     * Converted to pixels at call time with the current display metrics; renderLayout applies it
     * as px on the next update to keys whose text Texts.isEnglishLetterOrDigit rejects.
     */
    public void setCNTextSize(int unit, float size) {
        mCNTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
    }

    public void setENTextSize(float size) {
        setENTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setENTextSize(int unit, float size) {
        mENTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
    }

    private KeyBoardType mCurrentKeyBoardType;

    public void update(KeyBoardType keyBoardType) {
        mCurrentKeyBoardType = keyBoardType;
        KeyboardEntry mKeyboardEntry = mKeyboardEngine.update(keyBoardType);
        renderLayout(mKeyboardEntry, keyBoardType);
        try {
            for (OnKeyboardChangedListener l : mKeyboardChangedListeners) {
            }
        } catch (Exception e) {
        }
        showFirstFocus();
    }

    private void renderLayout(KeyboardEntry mKeyboardEntry, KeyBoardType keyBoardType) {
        // The column count comes from the first row, so the entry needs at least one row, and
        // every row gets this same maximum.
        final int maxColumn = mKeyboardEntry.layout.get(0).size();
        final int newRowCount = mKeyboardEntry.layout.size();

        mKeyCacheHelper.recyclerKeyRows(this, newRowCount, keyBoardType);

        for (int y = 0; y < newRowCount; y++) {
            final List<KeyEntity> row = mKeyboardEntry.layout.get(y);
            final KeyRowLayout rowLayout = (KeyRowLayout) getChildAt(y);
            rowLayout.setMaxColumn(maxColumn);

            final int newKeyCount = row.size();

            // Counted from isFunKey, not from the key type, and given to the row before its keys
            // are rebound.
            int funKeyCount = 0;
            for (KeyEntity key : row) {
                if (key.isFunKey) {
                    funKeyCount++;
                }
            }
            rowLayout.setFunKeyCount(funKeyCount);

            mKeyCacheHelper.recyclerKeyViewsInRow(rowLayout, newKeyCount, mOnKeyPressedListener, keyBoardType);

            final int keyCount = row.size();

            for (int x = 0; x < keyCount; x++) {
                final KeyEntity key = row.get(x);
                final KeyView keyView = (KeyView) rowLayout.getChildAt(x);

                keyView.bindKey(key);

                // The delete key shows no text because KeyView draws an icon for it.
                if (key.keyType == KeyType.FUNC_DELETE) {
                    keyView.setText("");
                }
                else {
                    keyView.setText(key.text);
                }
                if (Texts.isEnglishLetterOrDigit(key.text)) {
                    keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mENTextSize);
                } else {
                    keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCNTextSize);
                }
                // Runs after bindKey, so key.enabled sets the final enabled state and overrides
                // the one bindKey chose, FUNC_NULL_KEY slots included.
                keyView.setEnabled(key.enabled);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int rows = getChildCount();

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            // Each row gets mDefaultKeyHeight: 4 rows of 135 px, a 10 px row space and 20 px top
            // and bottom padding give 540 + 30 + 40 = 610 px.
            heightSize = mDefaultKeyHeight * rows;
            heightSize += mRowSpace * (rows - 1);
            heightSize += getPaddingTop() + getPaddingBottom();
            // Setting each row's LayoutParams height before super.onMeasure makes LinearLayout
            // measure the row at that height.
            for (int i = 0; i < rows; i++) {
                getChildAt(i).getLayoutParams().height = mDefaultKeyHeight;
            }
        } else if (heightMode == MeasureSpec.EXACTLY && rows > 0) {
            // Rows share what padding and row spaces leave: 1000 px, 4 rows, 10 px spaces and 20
            // px padding on each side give (1000 - 40 - 30) / 4 = 232, leaving 2 px unused.
            final int keyHeight = (heightSize - getPaddingTop() - getPaddingBottom() - mRowSpace * (rows - 1)) / rows;
            for (int i = 0; i < rows; i++) {
                getChildAt(i).getLayoutParams().height = keyHeight;
            }
        }

        // The height is always passed on as EXACTLY. UNSPECIFIED is handled like AT_MOST above.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float width = getWidth();
        final float height = 2.0f;
        canvas.drawRect(0, 0, width, height, mDividerPaint);
    }

    /**
     * Copy of the last event passed on, kept so a release can be built for it; each new copy
     * recycles the one before.
     */
    private MotionEvent mLastEvent;

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // When a second finger lands inside the keyboard, an ACTION_UP built at the last event's
        // position and time is dispatched, so the key under the first finger gets its release; the
        // pointer-down itself is consumed and mLastEvent is not updated.
        if (event.getPointerCount() > 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                final float x = event.getX(event.getActionIndex());
                final float y = event.getY(event.getActionIndex());

                if (mLastEvent != null && x >= 0 && x < getWidth() && y >= 0 && y <= getHeight()) {
                    // release the previous touch before a second pointer goes down
                    MotionEvent upEvent = MotionEvent.obtain(mLastEvent.getDownTime(), mLastEvent.getEventTime(), MotionEvent.ACTION_UP, mLastEvent.getX(), mLastEvent.getY(), mLastEvent.getMetaState());
                    super.dispatchTouchEvent(upEvent);
                    if(upEvent!=null)
                        upEvent.recycle();
                    return true;
                }
            }
        }
        if (mLastEvent != null) {
            mLastEvent.recycle();
        }
        // obtain(event) copies it, since the framework may reuse the original after dispatch.
        mLastEvent = MotionEvent.obtain(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Nothing happens when there are no rows or the first row has no keys.
     */
    public void showFirstFocus() {
        if (getChildCount() <= 0) {
            return;
        }
        final KeyRowLayout line = (KeyRowLayout) getChildAt(0);

        if (line != null) {
            if (line.getChildCount() > 0) {
                KeyView keyView = (KeyView) line.getChildAt(0);
                // Set before requestFocus because an unfocusable view can't take focus, and in
                // touch mode it also needs focusableInTouchMode.
                keyView.setFocusable(true);
                keyView.setFocusableInTouchMode(true);

                keyView.requestFocus();
            }
        }
    }
}
