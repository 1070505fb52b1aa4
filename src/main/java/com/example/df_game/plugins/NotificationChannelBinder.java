/*
 * Provides a Flutter platform view of type "native.touch.view" that reports taps back to Dart.
 * register installs this factory on an engine and keeps that engine's messenger. create then
 * builds one TouchPlatformView per view id, which opens its own channel on that messenger and
 * lazily creates a TouchFrameLayout. The layout times each press, marks events carrying flags as
 * obscured, and on a single tap calls back into the view. The view then sends a "click" message to
 * Dart with the duration and obscured flag packed as a JSON string.
 */
package com.example.df_game.plugins;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.example.df_game.ads.common.AppLog;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class NotificationChannelBinder extends PlatformViewFactory {

   /**
    * Set only by register, and read by every TouchPlatformView constructor, so register must run
    * before Flutter asks this factory for a view.
    */
   private BinaryMessenger binaryMessenger;

  public NotificationChannelBinder() {
    super(StandardMessageCodec.INSTANCE);
  }

  public void register(FlutterEngine flutterEngine) {

    if (flutterEngine == null) return;

    ShimPluginRegistry registry = new ShimPluginRegistry(flutterEngine);
    // Returns early when the engine already reports a plugin under this key, leaving
    // binaryMessenger unset on this instance.
    if (registry.hasPlugin("native.touch.view")) {
      return;
    }

    binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
    PlatformViewRegistry viewRegistry = flutterEngine.getPlatformViewsController().getRegistry();
    // Dart must use this exact view type string to get these views; create ignores any creation
    // args Dart sends.
    viewRegistry.registerViewFactory("native.touch.view", this);

  }

  @Override
  public PlatformView create(Context context, int viewId, Object args) {
    return new TouchPlatformView(context,viewId);
  }

  private class TouchPlatformView implements PlatformView, MethodChannel.MethodCallHandler ,TouchFrameLayout.TouchCallback{
    private final Context context;
    private MethodChannel channel;
    private TouchFrameLayout touchView;


    public TouchPlatformView(Context context, int id) {
      this.context = context;
      // Each view gets its own channel, e.g. id 3 gives "native.touch.view_3", so taps from
      // different views stay apart.
      channel = new MethodChannel(binaryMessenger,"native.touch.view_" + id);
      channel.setMethodCallHandler(this);
    }

    private void sendToDart(String method,String args) {
      AppLog.log("TouchPlatform","invokeMethod:-->method:"+method + ",params:" + args);
      if (channel != null)
        channel.invokeMethod(method,args);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

    }

    @Override
    public void onTap(View view, boolean obscured, long time) {
      // Builds the JSON by hand with both values as strings; e.g. time 120 and obscured true give
      // {"time":"120","exist_float":"1"}.
      sendToDart("click","{\"time\":\""+time+"\",\"exist_float\":\""+(obscured ? "1" : "0")+"\"}");
    }

    @Override
    public void dispose() {
      // Clearing the callback stops taps that arrive after dispose from being sent to Dart, and
      // clearing the handler lets the messenger drop this view.
      if (touchView != null)
        touchView.setCallback(null);
      channel.setMethodCallHandler(null);
    }

    @Override
    public View getView() {
      // Created on the first call and reused afterwards, so the callback is attached once and
      // later calls return the same layout.
      if (touchView == null){
        touchView = new TouchFrameLayout(this.context);
        touchView.setCallback(this);
      }
      return touchView;
    }

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
      PlatformView.super.onFlutterViewAttached(flutterView);
    }

    @Override
    public void onFlutterViewDetached() {
      PlatformView.super.onFlutterViewDetached();
    }

    @Override
    public void onInputConnectionLocked() {
      PlatformView.super.onInputConnectionLocked();
    }

    @Override
    public void onInputConnectionUnlocked() {
      PlatformView.super.onInputConnectionUnlocked();
    }
  }

  /**
   * Acts as its own touch listener: onTouch records timing, then hands every event to the
   * GestureDetector, whose return value decides whether the event is consumed.
   */
  private static class TouchFrameLayout extends FrameLayout implements View.OnTouchListener{

    private long downTime;
    private long pressDuration;
    /**
     * Only ever set to true and never cleared, so once any event carried flags, every later tap
     * reports obscured.
     */
    private boolean obscured;
    private GestureDetector gestureDetector;
    private TouchCallback callback;

    public TouchFrameLayout(Context context) {
      this(context,null);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
      this(context, attrs,0);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
    }

    private void init() {
      gestureDetector = new GestureDetector(getContext(), new TapListener());
      setOnTouchListener(this);
    }

    public void setCallback(TouchCallback callback) {
      this.callback = callback;
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {

      @Override
      public boolean onDown(MotionEvent e) {
        // Returning true lets onTouch consume ACTION_DOWN, so the layout keeps receiving the rest
        // of the gesture, including the ACTION_UP that leads to onSingleTapUp.
        return true;
      }

      @Override
      public boolean onSingleTapUp(@NonNull MotionEvent e) {
        if (callback != null) {
          // pressDuration is already current here because onTouch updates it on ACTION_UP before
          // passing the event to the detector.
          callback.onTap(TouchFrameLayout.this,obscured,pressDuration);
        }

        return super.onSingleTapUp(e);
      }

    }

    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event) {
      // 事件带有任何标志时记为存在遮挡
      if (event.getFlags() != 0) {
        obscured = true;
      }
      // The flag is recorded before the default filtering decision, so it is set even when that
      // filter drops the event.
      return super.onFilterTouchEventForSecurity(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // Wall-clock milliseconds; pressDuration is computed against this on the matching UP or
          // CANCEL.
          downTime=System.currentTimeMillis();
          break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          // In milliseconds: down at 1000 and up at 1120 give 120. A cancel sets it too.
          pressDuration = System.currentTimeMillis() - downTime;
          break;
      }
      if (gestureDetector != null) {
        return gestureDetector.onTouchEvent(event);
      }
      return false;
    }

    public interface TouchCallback {


      /**
       * time is the press duration in milliseconds taken from onTouch, not a timestamp.
       */
      void onTap(View child,boolean obscured,long time);

    }
  }

}
