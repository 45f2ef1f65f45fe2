/*
 * Hosts the game. onCreate wires the accelerometer, sets up Globals and creates the UserInfo,
 * DataBaseParse and Audio singletons and an AdManager. It then hands that AdManager to a MyView,
 * which becomes the whole content view. Pause, resume and the back key are passed on to that view,
 * and each accelerometer reading is turned into a direction string for it.
 */
package com.car.race.policechase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ad.AdManager;
import com.dalravik.Audio;
import com.database.DataBaseParse;
import com.utils.Globals;
import com.utils.UserInfo;
import com.view.MyView;

public class EntryPoint extends Activity implements SensorEventListener {

	private SensorManager	senSensorManager;
	private Sensor 			senAccelerometer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		senSensorManager 	= (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		senAccelerometer 	= senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		senSensorManager 	.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

		// Runs before Audio.GetInstance(), whose constructor reads Globals.context.
		Globals.SetUp(this);

		UserInfo.GetInstance();
		DataBaseParse.GetInstance();

		adManager 		= new AdManager(this);
		Audio.GetInstance();
		myView 		= new MyView(this, adManager);
		setContentView(myView);		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
	}

	@Override
	protected void onPause()
	{	
		super			.onPause();
		// The listener is dropped while paused and registered again in onResume.
		senSensorManager.unregisterListener(this);
		if(myView 		!= null)
			myView		.onPause();
	}

	@Override
	protected void onResume()
	{	
		super			.onResume();
		senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		if(myView 		!= null)
			myView		.onResume();		
	}

	/**
	 * super.onBackPressed() is not called, so back does not finish the activity unless MyView does
	 * so.
	 */
	public void onBackPressed()
	{
		if(myView		!= null)
			myView		.onBackPressed();
	}

	@Override
	public void onDestroy() 
	{
		super	.onDestroy();
	}

	AdManager		adManager	= null;
	MyView			myView 		= null;
	TextView		textView;
	StringBuilder 	builder = new StringBuilder();
	String			prevDir = "NONE";

	public void onSensorChanged(SensorEvent event)
	{
		Sensor mySensor = event.sensor;
		// Movement
		if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) 
		{
			float x = event.values[0];
			float y = event.values[1];

			float absX = x;
			float absY = y;
			if(absX < 0)	absX = -absX;
			if(absY < 0)	absY = -absY;

			String dir = "NONE";
			float pivot = .7f;

			// The stronger axis decides, and a tie goes to the y axis. Example: x=0.9, y=0.2 gives
			// DOWN; x=0.1, y=-0.65 gives LEFT, since the y threshold is 0.7*0.85=0.595.
			if(absX > absY)
			{
				if (x >= pivot)		dir = "DOWN";
				else if (x <= -pivot)	dir = "UP";
			}
			else{
				if (y > (pivot*.85))		dir = "RIGHT";
				else if (y < -(pivot*.85))	dir = "LEFT";				
			}
			// Called on every reading, including NONE when the tilt is under the threshold.
			myView.onAccMeterMove(dir);
			prevDir = dir;
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
