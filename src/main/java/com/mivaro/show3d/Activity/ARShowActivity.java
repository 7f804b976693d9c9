/*
 * Shows a GL model over a live camera preview. onCreate reads the gpbPath extra and closes at once
 * when it is empty; otherwise it inserts a camera SurfaceView beneath the existing content and
 * adds a GamePlaySurfaceView to the container. The camera is opened when the preview surface
 * reports its size and released when that surface is destroyed, so the camera field is non-null
 * only between those callbacks. A first-launch flag kept in the "AR" preferences decides whether
 * the guide overlay starts visible.
 */
package com.mivaro.show3d.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.show3d.R;
import com.mivaro.show3d.Utils.ArResourceLoader;
import com.mivaro.show3d.Utils.Show3DLogger;
import com.mivaro.show3d.View.GamePlaySurfaceView;

import java.io.IOException;

/**
 * AR展示页面
 * 
 */
public class ARShowActivity extends Activity implements View.OnClickListener{
	private GamePlaySurfaceView gamePlayView;//展示Gl模型的view
	private String gpbPath;
	private FrameLayout guideLayout;
	private SharedPreferences prefs;
	private FrameLayout containerLayout;
	private CameraSurface cameraSurface;// 相机预览的View
	private Camera camera;// 相机
	private boolean hasGyroscope;// 是否有陀螺仪
	private boolean isFirstLaunch = false;// 判断是否是第一次进入
	private ViewGroup contentRoot;// 容纳所有Ar渲染界面的viewgroup
	
	private boolean debugMode = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big);
		guideLayout=(FrameLayout) findViewById(R.id.guilde_layout);		
//判断是否是第一次进入		
		prefs=getSharedPreferences("AR", Context.MODE_PRIVATE);
		// The flag defaults to true, so only the first run shows the guide. It is written back as
		// false right away, and commit writes it synchronously.
		isFirstLaunch=prefs.getBoolean("isFirst", true);
		if(isFirstLaunch){
			guideLayout.setVisibility(View.VISIBLE);
			SharedPreferences.Editor editor=prefs.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		}
		containerLayout = (FrameLayout) findViewById(R.id.container);
		contentRoot = (ViewGroup) findViewById(android.R.id.content);
		 
		String path=getIntent().getStringExtra("gpbPath");
		if (!TextUtils.isEmpty(path)) {
			gpbPath = path;
			if (debugMode) {
				Show3DLogger.logWithTag("ARShowActivity","result = "+ArResourceLoader.loadResource(this, "513", getCacheDir()+"/ARFile/513", true));
			}
			attachCameraSurface();// 加载相机预览
			// 判断手机是否具备陀螺仪
			hasGyroscope = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
			if(gamePlayView == null){
				// The view is built once per activity instance, and the sensor strategy is
				// activated only when the device reports a gyroscope.
				gamePlayView = new GamePlaySurfaceView(this, 2, gpbPath);
				if(hasGyroscope){
					gamePlayView.activeSensorStrategy(this);
				}
				gamePlayView.setGameId(2, null);
				containerLayout.addView(gamePlayView);
			}
		}else{
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(gamePlayView != null){
			gamePlayView.resume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(gamePlayView != null){
			gamePlayView.pause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	class CameraSurface extends SurfaceView implements android.view.SurfaceHolder.Callback{

		public CameraSurface(Context context){
			super(context);
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			getHolder().addCallback(this);
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			// surfaceChanged can fire more than once; startCameraPreview reuses an already opened
			// camera and reapplies the rotation and preview display each time.
			startCameraPreview(holder);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			try {
				// Releases the camera so that the next surfaceChanged reopens it; any exception is
				// swallowed so it does not propagate out of the callback.
				stopCameraPreview();
			} catch (Exception e) {
			}
		}
	}
	
	private void attachCameraSurface(){
		if(cameraSurface == null){
			cameraSurface = new CameraSurface(this);
		}
		// Index 0 makes the preview the first child of the content root, so it draws before, and
		// therefore beneath, the inflated layout holding the model view.
		contentRoot.addView(cameraSurface, 0);
	}
	
	private boolean startCameraPreview(SurfaceHolder surfaceHolder){
		try {
			if(camera == null){
				camera = Camera.open();
			}
			Camera.Parameters parameters = camera.getParameters();
			// setRotation affects captured pictures, and setDisplayOrientation rotates the
			// on-screen preview; both use 90 degrees.
			parameters.setRotation(90);
			camera.setParameters(parameters);
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			
		}
		// Always returns false, whether or not the preview started; the only caller ignores the
		// result.
		return false;
	}
	private void stopCameraPreview(){
		if(camera==null){
			return;
		}
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, so several could match one id. close and the guide layout
		// itself both hide the overlay, while guilde_button shows it.
		int id=v.getId();
		if(id==R.id.ar_button){
			gamePlayView.nativeResetModelext();
		}
		if(id==R.id.guilde_button){
			guideLayout.setVisibility(View.VISIBLE);
		}
		if(id==R.id.back_button){
			finish();
		}
		if(id==R.id.close||id==R.id.guilde_layout){
			guideLayout.setVisibility(View.GONE);
		}
	}
	
}
