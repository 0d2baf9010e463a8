/*
 * Mirrors typing in a hidden one-pixel EditText to the remote game through the gamepad bridge
 * service. Each text change is diffed against the previous text by common prefix and sent as a
 * delete count followed by the inserted tail. Backspace on an empty field is sent as a separate
 * key event, and the IME send action as an Enter. The constructor also registers the shared
 * SoftKeyBoardListener, which reports keyboard height as a ten-thousandths share of the stream
 * view. On hide it sends height 0, blocks IME focus and turns keyboard callbacks off again until
 * setDisableCallback(false) is called.
 */
package com.controller.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.controller.utils.SyUtils;
import com.draletro.core.api.APIFactory;
import com.draletro.play.api.LightPlayView;

public class InputText {
    public static final String TAG = "InputTextDialog";

    /**
     * PC Windows 游戏协议
     */
    public static final int TYPE_PC_WIN_GAME = 1;
    /**
     * Android Virtual 游戏协议
     */
    public static final int TYPE_ANDROID_GAME = 2;

    /**
     * Set to the wall-clock time of each insert or delete sent to the bridge.
     */
    private long lastSendTime = 0;
    /**
     * Set only after keyBoardShow has sent a height; keyBoardHide acts only while it is set, so a
     * hide without a reported show sends nothing.
     */
    private boolean isShowIme = false;

    private Context mContext;

    /**
     * Text before the current edit, captured in beforeTextChanged and paired with newString in
     * afterTextChanged for the diff.
     */
    private String oldString;

    private String newString;

    final KeyCodeListenEditText editText;


    public InputText(Context context) {
        mContext = context;
        editText = new KeyCodeListenEditText(mContext);

        editText.setGravity(Gravity.CENTER);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setSingleLine();

        // 修改输入法的模式：IME_ACTION_SEND|IME_FLAG_NO_FULLSCREEN
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_FULLSCREEN);

        // 注册 KeyCodeListenEditText 自定义回调
        editText.setKeyEventCallback(new KeyCodeListenEditText.KeyEventCallback() {
            @Override
            public void onKeyCode(KeyEvent event) {
                // A backspace on an empty field changes no text, so no TextWatcher diff fires; the
                // key-up is forwarded as a single DEL key event instead.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        sendDeleteValue();
                    }
                }
            }

            @Override
            public void onDelete() {
                // Same empty-field rule as onKeyCode: a delete reported while the field is empty
                // becomes one DEL key event, while with text present the TextWatcher diff carries
                // the deletion.
                APIFactory.getIGamePadBridgeService().debugLog(TAG, "onDelete: ");
                String s = editText.getText().toString();
                if (TextUtils.isEmpty(s)){
                    APIFactory.getIGamePadBridgeService().debugLog(TAG, "system callback delete ");
                sendDeleteValue();
            }
            }
        });

        // 设置输入框回车按键
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEND is consumed and forwarded as Enter; returning false for
                // other actions leaves them to the default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        // 发送回车
                        sendEnterKey();
                        return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                APIFactory.getIGamePadBridgeService().debugLog(TAG,"beforeTextChanged: "+charSequence.toString());
                oldString = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                APIFactory.getIGamePadBridgeService().debugLog(TAG,"afterTextChanged: "+editable.toString());
                newString = editable.toString();

                // Sends the difference between the snapshot and the new text; exceptions are
                // printed and swallowed so the cursor still moves to the end, keeping later edits
                // at the tail of the text.
                try {
                    sendChangedStr(oldString, newString);
                }catch (Exception e){
                    e.printStackTrace();
                }


                // 每次文本变化后，将光标移至文本末尾
                editText.setSelection(editText.getText().toString().length());
            }
        });
        // 注册软键盘状态监听事件,隐藏输入框
        SoftKeyBoardListener.setListener(APIFactory.getIGamePadBridgeService().getActivity(), SyUtils.getResolutionHeight(APIFactory.getIGamePadBridgeService().getContext()), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                APIFactory.getIGamePadBridgeService().debugLog(TAG,"keyBoardShow: "+height);

                if (editText != null) {
                    APIFactory.getIGamePadBridgeService().debugLog(TAG,"editText requestFocus");
                    // Focus follows the keyboard: it is requested here and cleared again in
                    // sendDismissData.
                    editText.requestFocus();
                }

                // 使用surfaceView作为参考点
                LightPlayView lpView = APIFactory.getIGamePadBridgeService().getLpView();
                SurfaceView surfaceView = null;
                if (lpView!=null) {
                    surfaceView = lpView.getStreamView();
                }

                // The zero-height check guards the division below; without a measured surface no
                // height is sent and isShowIme stays false.
                if (surfaceView!=null&&surfaceView.getHeight() > 0){
                    // 把键盘高度换算为相对surfaceView渲染高度的万分比
                    FrameLayout dialogCover = (FrameLayout) surfaceView.getParent();

                    APIFactory.getIGamePadBridgeService().debugLog(TAG,"keyBoardShow: view"+surfaceView.getBottom()+",parent:"+dialogCover.getBottom()+",streamViewHei:"+surfaceView.getHeight());

                    // Subtracts the strip between the surface bottom and the parent bottom, then
                    // scales to ten-thousandths of the surface height. Example: keyboard 800,
                    // parent bottom 1080, surface bottom 1000 and height 1000 give (800 - 80) *
                    // 10000 / 1000 = 7200.
                    int heightR = (height-(dialogCover.getBottom()-surfaceView.getBottom()))*10000/surfaceView.getHeight();

                    APIFactory.getIGamePadBridgeService().debugLog(TAG,"sendKeyboardHeight:"+heightR);

                    APIFactory.getIGamePadBridgeService().sendKeyboardHeight(heightR);

                    isShowIme = true;
                }
            }

            @Override
            public void keyBoardHide(int height) {
                APIFactory.getIGamePadBridgeService().debugLog(TAG,"keyBoardHide: "+height);
                // Runs once per reported show. It resets the flag, sends height 0, clears focus,
                // blocks IME focus and disables the shared listener's callbacks, so later keyboard
                // changes are ignored until setDisableCallback(false).
                if (isShowIme){
                    isShowIme = false;
                    sendDismissData();
                    // 键盘隐藏时启用焦点拦截
                    APIFactory.getIGamePadBridgeService().setImeFocusBlocked(true);
                    SoftKeyBoardListener.setDisableCallback(true);
                }
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A full-width field one pixel high, pinned to the top, stays attached to the parent view
        // while taking almost no space.
        layoutParams.height = 1;
        layoutParams.gravity = Gravity.TOP;
        APIFactory.getIGamePadBridgeService().getParentView().addView(editText, layoutParams);
    }

    /**
     * 更改字符串，判断删除还是添加
     * @param oldStr
     * @param newStr
     */
    public void sendChangedStr(String oldStr,String newStr){
        // Finds the longest common prefix: delIndex counts the old characters after it, and newStr
        // becomes the new characters after it. Example: old "ij", new "ikj" gives prefix 1, delete
        // 1, insert "kj". Empty old text sends the whole new text, empty new text deletes the
        // whole old length, and identical strings send nothing.
        int delIndex = 0;

        if (!TextUtils.isEmpty(oldStr)) {
            if (TextUtils.isEmpty(newStr)) {
                // 新字符串为空
                delIndex = TextUtils.isEmpty(oldStr)?0:oldStr.length();
                newStr = "";
            } else {
                //oldstr = ij new = ikj
                int oi = oldStr.length() - 1;
                int ni = newStr.length() - 1;

                int ol = 0;
                while (ol <= oi && ol <= ni) {
                    char oc = oldStr.charAt(ol);
                    char nc = newStr.charAt(ol);
                    if (oc == nc) {
                        ol++;
                    } else {
                        break;
                    }
                }

                delIndex = oi - ol + 1;
                newStr = newStr.substring(ol, ni + 1);
            }
        }

        // Both sends are posted to the same view, so the delete runs before the insert and the old
        // tail is removed before the new one is typed.
        if (delIndex > 0) {
            sendDeleteStr(delIndex);
        }

        if (!TextUtils.isEmpty(newStr)){
            sendInsertData(newStr);
        }
    }

    /**
     * Returns t with s removed. If s occurs as a contiguous substring, its first occurrence is cut
     * out. Otherwise the characters of s are matched in order and each match is removed, returning
     * null if some character of s finds no match. Example: s "ac", t "abc" removes index 0, then
     * index 2 - 1 = 1, giving "b". An empty s returns t unchanged.
     */
    public String isSubsequence(String s, String t) {
        if (t.contains(s)) {
            int at = t.indexOf(s);
            return t.substring(0, at) + t.substring(at + s.length());
        }

        String tMpT = "";
        int sl = s.length();
        int tl = t.length();
        int si = 0;
        int ti = 0;

        int del = 0;

        while (si < sl && ti < tl) {
            char sc = s.charAt(si);
            char tc = t.charAt(ti);
            if (sc == tc) {
                // 删除T中的重复字符值，已删除的个数会使下标偏移，所以用 ti - del
                if (TextUtils.isEmpty(tMpT)) {
                    tMpT = t;
                }
                tMpT = removeByIndex(tMpT, ti - del);
                si++;
                del++;
            }
            ti++;
        }

        if (si == sl) {
            return tMpT;
        }

        return null;
    }

    /**
     * Drops the character at index i; i must lie in 0..length-1 or substring throws.
     */
    public String removeByIndex(String sc,int i) {
        return sc.substring(0, i) + sc.substring(i + 1, sc.length());
    }

    /**
     * Reports keyboard height 0 to the remote side and removes focus from the field.
     */
    private void sendDismissData(){
        APIFactory.getIGamePadBridgeService().debugLog(TAG, "sendKeyboardHeight: 0");

        APIFactory.getIGamePadBridgeService().sendKeyboardHeight(0);

        if (editText != null) {
            // 清楚光标焦点，刷新画面
            editText.clearFocus();
        }
    }

    private void sendInsertData(final String data){
        if (editText != null) {
            // Posting to the view's message queue runs the send on the UI thread, in the order the
            // sends were posted.
            editText.post(new Runnable() {

                @Override
                public void run() {
                    lastSendTime = System.currentTimeMillis();
                    APIFactory.getIGamePadBridgeService().debugLog(TAG, "sendInsertData: " + data+", length:"+data.length());
                    APIFactory.getIGamePadBridgeService().sendInsertData(data);
                }
            });
        }else{
            lastSendTime = System.currentTimeMillis();
            APIFactory.getIGamePadBridgeService().debugLog(TAG, "sendInsertData: " + data+", length:"+data.length());
            APIFactory.getIGamePadBridgeService().sendInsertData(data);
        }
    }

    /**
     * Same posting rule as sendInsertData, carrying a count of characters to delete.
     */
    private void sendDeleteStr(final int count){
        if (editText != null) {
            editText.post(new Runnable() {

                @Override
                public void run() {
                    lastSendTime = System.currentTimeMillis();
                    APIFactory.getIGamePadBridgeService().debugLog(TAG, "sendDeleteStr1: " + count);
                    APIFactory.getIGamePadBridgeService().sendDeleteData(count);
                }
            });
        }else {
            lastSendTime = System.currentTimeMillis();
            APIFactory.getIGamePadBridgeService().debugLog(TAG, "sendDeleteStr2: " + count);
            APIFactory.getIGamePadBridgeService().sendDeleteData(count);
        }
    }

    /**
     * Used only when the field is empty, where a deletion cannot be expressed as a text diff.
     */
    private void sendDeleteValue() {
        APIFactory.getIGamePadBridgeService().debugLog(TAG, "sendDeleteValue");
        // 删除一个：键值 Delete
        APIFactory.getIGamePadBridgeService().sendAndroidEventCode(KeyEvent.KEYCODE_DEL);
    }

    /**
     * 发送回车按钮
     */
    private void sendEnterKey() {
        APIFactory.getIGamePadBridgeService().debugLog(TAG,"sendEnterKey: ");
        // 发送回车键值
        APIFactory.getIGamePadBridgeService().sendEnterData();
    }

    /**
     * 获取输入框
     */
    public EditText getEditText(){
        return editText;
    }


    /**
     * Sets the static switch in SoftKeyBoardListener; show and hide callbacks fire only while it
     * is false.
     */
    public void setDisableCallback(boolean disable){
        SoftKeyBoardListener.setDisableCallback(disable);
    }
}
