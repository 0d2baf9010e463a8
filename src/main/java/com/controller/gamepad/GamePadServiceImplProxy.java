/*
 * Forwards every IGamePadService call to a game-pad service object obtained from DexContext,
 * invoking the method of the same name on it by reflection through mDexContext.invoke. Every
 * method that reaches the service first checks isLoadSuccess. When the service is absent, the
 * method returns without effect or with a fixed default of false, 0, 100 or null. Finish listeners
 * cross to the service as java.lang.reflect.Proxy objects. Each proxy implements the listener
 * interface loaded through the DexContext class loader and forwards to the host listener's
 * onFinish. Entities are rebuilt in each direction: service-side objects are converted with
 * RefUtil.fromObject, and host entities are copied setter by setter into a service-side instance.
 */
package com.controller.gamepad;

import android.content.res.Resources;
import android.view.View;

import com.controller.input.virtualController.entity.ProvideVirtualControlEntity;
import com.controller.listener.OnGamePadFinishListener;
import com.draletro.core.api.APIFactory;
import com.draletro.lite.play.dex.DexContext;
import com.draletro.lite.play.util.RefUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class GamePadServiceImplProxy implements IGamePadService{
    /**
     * Log tag passed to the bridge service's waterLog when an entity conversion throws.
     */
    private static final String TAG = "GamePadServiceImpl";
    /**
     * Listener for loadControllerInfoAndDisplay. The proxy registered with the service reads this
     * field when it is called, so replacing the field redirects later finish events without
     * registering again. A null value means the next load call registers a new proxy.
     */
    private  OnGamePadFinishListener mOnGamePadFinishListener;
    /**
     * Captured once at construction; isLoadSuccess also requires it to be non-null.
     */
    private DexContext mDexContext;

    public GamePadServiceImplProxy(){
        mDexContext = DexContext.getInstance();
    }

    /**
     * True only when DexContext currently supplies a game-pad service and the cached context
     * exists. It is checked on every call rather than once, so calls made before the service is
     * available are skipped and later calls go through.
     */
    boolean isLoadSuccess(){
        return  DexContext.getInstance().getGamePadService() != null &&  mDexContext != null;
    }

    @Override
    public void showGamePad() {
        showGamePad(null);
    }

    @Override
    public void showGamePad(OnGamePadFinishListener listener) {
        if (!isLoadSuccess()){
            return;
        }

        if(listener == null){
            // With no listener, the service's no-argument showGamePad is invoked, and no proxy is
            // built.
            mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"showGamePad"));
            return;
        }

        final OnGamePadFinishListener innerListener = listener;
        // The parameter type is the interface as loaded by DexContext, and the proxy below
        // implements that same type, so the argument matches the signature looked up by name.
        Class<?> cInterface = mDexContext.getClazz("com.controller.listener.OnGamePadFinishListener");

        // Any call the service makes on this proxy, whatever the method, runs the captured
        // listener's onFinish and returns null.
        Object proxy = Proxy.newProxyInstance(mDexContext.getClassLoader(), new Class[]{cInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                if (innerListener != null){
                    innerListener.onFinish();
                }
                return null;
            }
        });

        // Invokes the one-argument showGamePad, declaring cInterface as its parameter type and
        // passing the proxy.
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"showGamePad").addParameterTypes(cInterface).addArgs(proxy));
    }

    @Override
    public void loadControllerInfoAndDisplay() {
        loadControllerInfoAndDisplay(null);
    }

    @Override
    public void loadControllerInfoAndDisplay(OnGamePadFinishListener listener) {
        if (!isLoadSuccess()){
            return;
        }

        // The plugin is only called while no listener is stored; later calls just replace the listener
        if(mOnGamePadFinishListener ==null){
           Class<?> cInterface = mDexContext.getClazz("com.controller.listener.OnGamePadFinishListener");

            // Unlike in showGamePad, the handler reads the field rather than a captured copy.
            // Trace: a call with A registers the proxy, then stores A. A second call with B skips
            // registration and stores B, so the next finish reaches B. A call with null clears the
            // field, and the following call registers a fresh proxy.
            Object proxy = Proxy.newProxyInstance(mDexContext.getClassLoader(), new Class[]{cInterface}, new InvocationHandler() {
                @Override
                public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                    if (mOnGamePadFinishListener != null){
                        mOnGamePadFinishListener.onFinish();
                    }
                    return null;
                }
            });

            mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"loadControllerInfoAndDisplay").addParameterTypes(cInterface).addArgs(proxy));
        }

        // Assigned after the registration call, so any finish the service signals while that call
        // is still running sees the earlier value.
        mOnGamePadFinishListener = listener;
    }

    @Override
    public void hideGamePad() {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"hideGamePad"));
    }

    @Override
    public boolean isHideGamePad() {
        if (!isLoadSuccess()){
            return false;
        }
        return (boolean)mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"isHideGamePad"));
    }

    @Override
    public void startEditHandleMode() {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"startEditHandleMode"));
    }

    @Override
    public List<ProvideVirtualControlEntity> getSupportMode() {
        if (!isLoadSuccess()){
            return null;
        }

        // Returns an empty list, not null, when the service reports no entities; null is returned
        // only when the service is absent.
        List<ProvideVirtualControlEntity> providerVirtualControlEntityList = new ArrayList<>();

        List<Object> entityList = (List<Object>) mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"getSupportMode"));
        // Service-side entity class, passed to RefUtil.fromObject as the source type for each
        // conversion.
        Class<?> cTarget = mDexContext.getClazz("com.controller.input.virtualController.entity.ProvideVirtualControlEntity");
        if (entityList != null){
            for(int index =0;index<entityList.size();index++) {
                // Each element is converted on its own. An element whose conversion throws is
                // logged and skipped, and a null result is dropped, so the result can be shorter
                // than the service's list. For example, three entities where the second fails
                // yield a two-element list.
                try {
                            ProvideVirtualControlEntity entityTmp = (ProvideVirtualControlEntity) RefUtil.fromObject(ProvideVirtualControlEntity.class, cTarget, entityList.get(index));
                            if (entityTmp != null) {
                                providerVirtualControlEntityList.add(entityTmp);
                            }
                        }catch (Exception e){
                    APIFactory.getIGamePadBridgeService().waterLog(TAG, "getAllInputDeviceInfo:  " + e);
                }
            }
        }

        return providerVirtualControlEntityList;
    }

    @Override
    public ProvideVirtualControlEntity getCurrentVirtualType() {
        if (!isLoadSuccess()){
            return null;
        }

        // Stays null when the service returns nothing or when the conversion throws.
        ProvideVirtualControlEntity entityTmp = null;
        Object entityObj= mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"getCurrentVirtualType"));
        Class<?> cTarget = mDexContext.getClazz("com.controller.input.virtualController.entity.ProvideVirtualControlEntity");
        if (entityObj != null){
            try {
                entityTmp = (ProvideVirtualControlEntity) RefUtil.fromObject(ProvideVirtualControlEntity.class, cTarget, entityObj);
            }catch (Exception e){
                APIFactory.getIGamePadBridgeService().waterLog(TAG, "getCurrentVirtualType:  " + e);
            }
        }

        return entityTmp;
    }

    @Override
    public void setVirtualControlType(ProvideVirtualControlEntity entity) {
        if (!isLoadSuccess()){
            return;
        }

        // Creates a service-side entity through DexContext with an argument-less MethodInvoker,
        // then copies over only mode and name through its setters. The entity argument must be
        // non-null because its getters are called directly.
        Object entityTmp = mDexContext.newInstance("com.controller.input.virtualController.entity.ProvideVirtualControlEntity", new DexContext.MethodInvoker());
        mDexContext.invoke(new DexContext.MethodInvoker( entityTmp,"setMode").addParameterTypes(int.class).addArgs(entity.getMode()));
        mDexContext.invoke(new DexContext.MethodInvoker( entityTmp,"setName").addParameterTypes(String.class).addArgs(entity.getName()));

        // The parameter type is the runtime class of the instance just created, so the method
        // lookup uses the service-side entity class.
        mDexContext.invoke(new DexContext.MethodInvoker( DexContext.getInstance().getGamePadService(),"setVirtualControlType").addParameterTypes(entityTmp.getClass()).addArgs(entityTmp));
    }

    @Override
    public void setMouseEnable(boolean enable) {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"setMouseEnable").addParameterTypes(boolean.class).addArgs(enable));
    }

    @Override
    public boolean isMouseEnable() {
        if (!isLoadSuccess()){
            return false;
        }
        return (boolean)mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"isMouseEnable"));
    }

    @Override
    public void setVirtualControlAlpha(int alpha) {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"setVirtualControlAlpha").addParameterTypes(int.class).addArgs(alpha));
    }

    @Override
    public int getVirtualControlAlpha() {
        if (!isLoadSuccess()){
            return 0;
        }
        return (int )mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"getVirtualControlAlpha"));
    }

    @Override
    public void setVirtualControlScale(int scale) {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"setVirtualControlScale").addParameterTypes(int.class).addArgs(scale));
    }

    @Override
    public int getVirtualControlScale() {
        if (!isLoadSuccess()){
            // Falls back to 100 when the service is absent, whereas the alpha, mouse-mode and
            // sensitivity getters fall back to 0.
            return 100;
        }
        return (int)mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"getVirtualControlScale"));
    }

    @Override
    public void showKeyboard() {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"showKeyboard"));
    }

    @Override
    public void showInputText() {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"showInputText"));
    }

    @Override
    public void showLocalGameInput() {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"showLocalGameInput"));
    }

    @Override
    public void showPcGameInput() {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"showPcGameInput"));
    }

    @Override
    public void showAndroidGameInputTextMsg(String msg) {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"showAndroidGameInputTextMsg").addParameterTypes(String.class).addArgs(msg));
    }

    @Override
    public void dismissPcGameInput() {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"dismissPcGameInput"));
    }

    @Override
    public void dismissAndroidGameInput() {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"dismissAndroidGameInput"));
    }

    @Override
    public void showTvKeyboard() {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"showTvKeyboard"));
    }

    @Override
    public void hideTvKeyboard() {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"hideTvKeyboard"));
    }

    @Override
    public void hideKeyboard() {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"hideKeyboard"));
    }

    @Override
    public boolean isKeyboardShowing() {
        if (!isLoadSuccess()){
            return false;
        }
        return (boolean)mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"isKeyboardShowing"));
    }

    @Override
    public void toggleDesc(boolean show) {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"toggleDesc").addParameterTypes(boolean.class).addArgs(show));
    }

    @Override
    public boolean isDescShow() {
        if (!isLoadSuccess()){
            return false;
        }
        return (boolean)mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"isDescShow"));
    }

    @Override
    public void setMouseMode(int mode) {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"setMouseMode").addParameterTypes(int.class).addArgs(mode));
    }

    @Override
    public int getMouseMode() {
        if (!isLoadSuccess()){
            return 0;
        }
        return(int)mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"getMouseMode"));
    }

    @Override
    public boolean setAutoMouseMode() {
        if (!isLoadSuccess()){
            return false;
        }
        return (boolean)mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"setAutoMouseMode"));
    }

    @Override
    public void setResource(Resources resources, String packetName) {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"setResource").addParameterTypes(Resources.class,String.class).addArgs(resources,packetName));
    }

    @Override
    public void setPluginPacketName(String pluginPacketName) {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"setPluginPacketName").addParameterTypes(String.class).addArgs(pluginPacketName));
    }

    @Override
    public void showNameDesc(boolean show) {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"showNameDesc").addParameterTypes(boolean.class).addArgs(show));
    }

    @Override
    public void setMouseSensitivity(int sensitivity) {
        if (!isLoadSuccess()){
            return;
        }
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"setMouseSensitivity").addParameterTypes(int.class).addArgs(sensitivity));
    }

    @Override
    public int getMouseSensitivity() {
        if (!isLoadSuccess()){
            return 0;
        }
        Object obj =mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"getMouseSensitivity"));
        // A null result from the service yields 0 instead of being unboxed.
        if (obj == null){
            return 0;
        }
        return (int)obj;
    }

    @Override
    public void onDestroy() {
        if (!isLoadSuccess()){
            return;
        }

        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"onDestroy"));
        // Cleared after the service's onDestroy, so the next loadControllerInfoAndDisplay call
        // registers a fresh proxy; when the service is absent, the early return keeps the stored
        // listener.
        mOnGamePadFinishListener=null;
    }

    @Override
    public void debug_set(String key, Object firstValue, Object secondValue, Object thirdValue, Object fourthValue) {
        if (!isLoadSuccess()){
            return;
        }
        // The key and all four values are passed, with parameter types declared as String and four
        // Object, so the service method is matched by that signature whatever the value types are.
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"debug_set")
                .addParameterTypes(String.class,Object.class,Object.class,Object.class,Object.class).addArgs(key,firstValue,secondValue,thirdValue,fourthValue));
    }

    @Override
    public Object debug_get(String key) {
        if (!isLoadSuccess()){
            return null;
        }
        // Returns the service's result without a cast; returns null when the service is absent.
        return mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"debug_get").addParameterTypes(String.class).addArgs(key));
    }

    @Override
    public void setOnTouchCallback(View.OnTouchListener callback) {
        if (!isLoadSuccess()){
            return;
        }
        // The callback is passed as the host View.OnTouchListener itself, with no proxy, unlike
        // the finish listeners.
        mDexContext.invoke(new DexContext.MethodInvoker(DexContext.getInstance().getGamePadService(),"setOnTouchCallback").addParameterTypes(View.OnTouchListener.class).addArgs(callback));
    }
}
