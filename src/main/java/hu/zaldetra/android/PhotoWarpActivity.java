/*
 * Loads a picture into a touch-driven warp editor and saves the edited result as a JPEG. A picture
 * can come from a path or an in-app marker passed by another app, from the camera, from two picker
 * screens, or from a bundled default image. Every loaded picture goes through loadBitmap, which
 * turns it portrait, scales it to 320 pixels wide as a mutable ARGB_8888 copy, and gives it to
 * both a new CLiquifyC engine and the EditorView. onTouch turns finger moves into image
 * coordinates for engine.applyEffect while holding view.lock. Saving either writes
 * engine.getBitmap() to a file name returned by another screen, or goes through saveBitmap.
 */
package hu.zaldetra.android;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

//
// Photo Warp editor activity.
//
public class PhotoWarpActivity extends Activity implements OnTouchListener {

	/**
	 * Must exist before loadBitmap runs, because loadBitmap gives it to the engine and to
	 * setBitmap; its lock field also guards all touch handling.
	 */
	EditorView view;
	/**
	 * Target width of the working bitmap, and the base of the decode subsampling used when a file
	 * is opened.
	 */
	private final int maxSize = 320;
	/**
	 * Set when a touch applies an effect and cleared whenever a new picture is loaded.
	 */
	protected boolean pending = false;
    public CLiquifyC engine;	

	/**
	 * A null input returns at once, keeping the previous engine and bitmap. Example: 640x480 is
	 * rotated to 480x640, then scaled to 320 by (int)(320f*640/480) = 426.
	 */
	private void loadBitmap(Bitmap inputBitmap) {

		// editing is done using mutable ARGB_8888 pictures
		// so make a copy if it's not the case
		if (inputBitmap == null)
			return;
		
		int iw = inputBitmap.getWidth();
		int ih = inputBitmap.getHeight();
		
	    if (iw > ih)
	    {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);

			// create rotated copy
			inputBitmap = Bitmap.createBitmap(inputBitmap, 0, 0, iw, ih, matrix, true);
			
			// Rotation swaps the sides, so the scale ratio must use the new dimensions.
			iw = inputBitmap.getWidth();
			ih = inputBitmap.getHeight();
	    }
	    
	    // the copy, if needed  
	    Bitmap copy = Bitmap.createScaledBitmap(inputBitmap, maxSize, (int)((float)maxSize * ih / iw), true);
		// The scaled result is not guaranteed to be mutable ARGB_8888, which the editing needs, so
		// it is converted when it is not.
		if (copy.getConfig() != Config.ARGB_8888 ||
			copy.isMutable() == false)
		{
			copy = copy.copy(Config.ARGB_8888, true);
		}
		
		// create the warp engine (liquefier)
		engine = new CLiquifyC(copy, view);
		
		// set the current temporary bitmap to be edited in the View
		view.setBitmap(copy);	   
	}
	
	
	/**
	 * Returns null when every path fails. With saveToInternal the fixed name PhotoWarp.jpg is
	 * overwritten each time; otherwise a name with the timestamp is written and registered in the
	 * MediaStore. If the external file can't be opened, internal storage is used only when both
	 * flags are true; in every other case the bitmap goes to the system image store.
	 */
	public Uri saveBitmap(Bitmap source, boolean saveToInternal, boolean internal)
	{
		Uri dataUri = null;
		long dateTaken = System.currentTimeMillis();
		String filename;
				
		if (saveToInternal)
			filename = getAppDirectory() + "/" + "PhotoWarp.jpg"; // fixed filename for internal saving
		else
			filename = getAppDirectory() + "/" + "PhotoWarp" + "_" + dateTaken + ".jpg";
		
		FileOutputStream fs = openOutputStream(filename);

		if (fs != null) {
			try {

				// save directly to the app's folder on external storage
				if (source.compress(CompressFormat.JPEG, 90, fs)) {
					if (saveToInternal == false)
					{
						// insert to MediaStore (add an ImageRecord)		
						dataUri = insertImageRecord(filename, "Photo Warp", "Photo Warp", "Photo Warp Image", dateTaken, 0, null);
					
						// show notification message
						Toast message = Toast.makeText(this, R.string.photowarp_msg_file_stored, Toast.LENGTH_SHORT);
						message.show();
					}	
					else
					{
						// dataUri is still null at this point, so the plain file URI of the fixed
						// name is returned.
						if (dataUri == null)
							dataUri = Uri.parse("file://" + filename);
					}
					fs.flush();
					fs.close();
				} else {
					// show error message
					Toast message = Toast.makeText(this, R.string.photowarp_msg_file_store_failure, Toast.LENGTH_LONG);
					message.show();	
				}
			} catch (IOException e) {
			}
		} else {
			
			
			// Reached only when openOutputStream returned null, for example when the app directory
			// on external storage can't be written.
			if (saveToInternal && internal)
			{
				// compress & save to internal (app's)
				try {
					// World-readable mode lets another package read this private file, the same
					// way onCreate reads the FaceChanger and Placarder files.
					FileOutputStream fso = openFileOutput("PhotoWarp.jpg", Activity.MODE_WORLD_READABLE);
					if (source.compress(CompressFormat.JPEG, 90, fso)) {
						fso.flush();
						fso.close();
						// The path of this URI is "/internal", the marker that onCreate checks to
						// read a file from a package's private storage instead of a path.
						dataUri = Uri.parse("file://" + "/internal");
					}
					else {
						Toast message = Toast.makeText(this, R.string.photowarp_msg_file_store_failure, Toast.LENGTH_LONG);
						message.show();	
					}
				} catch (Exception ex) {
					Toast message = Toast.makeText(this, R.string.photowarp_msg_file_store_failure, Toast.LENGTH_LONG);
					message.show();	
				}
			} else {
				try {
					// use Android storage (permanent)
					String url = Images.Media.insertImage(getContentResolver(), source, "Photo Warp", "Photo Warp Image");
				
					// show notification message
					Toast message = Toast.makeText(this, R.string.photowarp_msg_file_stored, Toast.LENGTH_SHORT);
					message.show();	
					dataUri = Uri.parse(url);
				} catch (Exception ex) {
					Toast message = Toast.makeText(this, R.string.photowarp_msg_file_store_failure, Toast.LENGTH_LONG);
					message.show();	
				}
			}
		}
		return dataUri;
	}
	
	// registers a saved JPEG file in the MediaStore

	Uri insertImageRecord(String fileName, String name, String title, String description, long dateTaken, 
			int orientation, Location location) {

		// Builds one MediaStore row for a file already written under fileName and inserts it into
		// external images, returning the new row's URI.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.TITLE, name);
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
		values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
		values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken);
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateTaken);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
		
		File file = new File(fileName);
		File parent = file.getParentFile();
		// Both bucket values come from the parent folder, lowercased. For
		// ".../hu.zaldetra.android/x.jpg" the bucket display name is "hu.zaldetra.android" and the
		// bucket id is the hash of the full lowercased folder path.
		String path = parent.toString().toLowerCase();
		String name2 = parent.getName().toLowerCase();

		values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
		values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name2);
		// The size is read from disk when this runs, so it reflects whatever has been written to
		// the file by then.
		values.put("_size", file.length());

		// Coordinates are optional; saveBitmap always passes null.
		if (location != null) {
			values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
			values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
		}
		values.put(MediaStore.Images.ImageColumns.DATA, fileName);
		return this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}	
	
	/**
	 * mkdir creates only the last folder level, under the external storage root.
	 */
	public File getImageFile(Context ctx) {
		File dir = new File(getAppDirectory());

		if (!dir.exists()) dir.mkdir();
		
		return new File(dir, "image.jpg"); 
	}	
	
	/**
	 * Swallows any open failure and returns null, which saveBitmap uses to choose its fallback
	 * storage.
	 */
	FileOutputStream openOutputStream(String filePath)	{
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
		}
		catch (Exception e)
		{
		}
		return fos;
	}
	
	/**
	 * External storage root plus the package name, e.g. "<root>/hu.zaldetra.android".
	 */
	public String getAppDirectory()	{
	    String extdir = Environment.getExternalStorageDirectory().getPath();
	    return extdir + "/" + getPackageName();
	}			
	
	/**
	 * Looks up the "_data" file path column for a content URI, or returns null when the query
	 * returns no cursor.
	 */
	public String getRealPath(Uri contentUri) {
		String path = null;
		String pr[] ={"_data"};

	    Cursor cur = this.managedQuery(contentUri, pr, null, null, null);
	    if (cur != null)
	    {
		    int indx = cur.getColumnIndexOrThrow("_data");
		    cur.moveToFirst();
		    path = cur.getString(indx);
	    }
	    return path;
	}
		
	//
	// Handle results from the camera, the picture pickers
	// and the save-to-file request.
	//
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// picture taken by the camera app
		if (requestCode == 1337)
		{
			if (resultCode == RESULT_OK)
			{
				// Expects the camera to have written a full-size image to image.jpg in the app
				// directory.
				File imageFile = getImageFile(this);

				Bitmap copy = null;

				try {
					copy = Images.Media.getBitmap(getContentResolver(), Uri.fromFile(imageFile));
					Toast.makeText(this, R.string.photowarp_msg_no_sdcard_photo, Toast.LENGTH_LONG).show();
				} catch (Exception ex) {
					// If reading that file fails, the small bitmap in the "data" extra is used
					// when there is one; otherwise copy stays null and loadBitmap ignores it.
					if ((data != null) && (data.getExtras() != null)) {
						copy = (Bitmap) data.getExtras().get("data");
					}
					Toast.makeText(this, R.string.photowarp_msg_no_sdcard_cimg,	Toast.LENGTH_LONG).show();
				}

				loadBitmap(copy);
				pending = false;
			}
		}
		// picture file name returned by another screen
		else if ((requestCode == 1338) &&
			(data != null) && (resultCode == RESULT_OK))
		{
			// get data from the other func
			String fileName = data.getExtras().getString("fileName");

			// Two-pass decode: the first pass reads only the size, then inSampleSize is chosen.
			// Example: 2000 wide > 640, so 2000/320 = 6, which the decoder rounds down to 4; 600
			// wide gives 1. Only the width is checked.
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inJustDecodeBounds = true; 
			bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap copy = BitmapFactory.decodeFile(fileName, bfo);
			bfo.inSampleSize = (bfo.outWidth > maxSize * 2) ? bfo.outWidth / maxSize : 1;
			bfo.inJustDecodeBounds = false; 
			copy = BitmapFactory.decodeFile(fileName, bfo);
			
			loadBitmap(copy);
			pending = false;
			
			Toast message = Toast.makeText(this, R.string.photowarp_msg_file_loaded, Toast.LENGTH_LONG);
			message.show();
		}
		// picture picked by content uri
		else if ((requestCode == 1340) &&
				(data != null) && (resultCode == RESULT_OK))
		{
			Uri dataUri = data.getData();
			// Falls back to the URI's own path when the content resolver has no "_data" column for
			// it.
			String fileName = getRealPath(dataUri);
			if (fileName == null)
				fileName = dataUri.getPath();
			
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inJustDecodeBounds = true; 
			bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap copy = BitmapFactory.decodeFile(fileName, bfo);
			bfo.inSampleSize = (bfo.outWidth > maxSize * 2) ? bfo.outWidth / maxSize : 1;
			bfo.inJustDecodeBounds = false; 
			copy = BitmapFactory.decodeFile(fileName, bfo);
			loadBitmap(copy);
			pending = false;
			
			Toast message = Toast.makeText(this, R.string.photowarp_msg_file_loaded, Toast.LENGTH_LONG);
			message.show();			
		}
		// save the edited picture to the returned file name
		else if ((requestCode == 1339) &&
				(data != null) && (resultCode == RESULT_OK))
		{
			// get data from the other func
			String fileName = data.getExtras().getString("fileName");
			// Writes the edited working bitmap at its reduced size, not the full-size source, at
			// JPEG quality 90.
			try {
				FileOutputStream fos = new FileOutputStream(fileName);
	
				// write the edited bitmap to the given file
				if (engine.getBitmap().compress(CompressFormat.JPEG, 90, fos))
				{
					fos.flush();
					fos.close();
					Toast.makeText(this, R.string.photowarp_msg_file_stored, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.photowarp_msg_file_store_failure, Toast.LENGTH_LONG).show();	
				}			
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(this, R.string.photowarp_msg_file_store_failure, Toast.LENGTH_LONG).show();	
			}
		}
	}
	
	/**
	 * The view is created before loadBitmap, which needs it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Bundle localBundle = null;			
		Bitmap originalPicture = null;
			
		File f = new File(getAppDirectory());
		// mkdir creates only the package folder, not missing parent folders.
		if (f.exists() == false) f.mkdir();					
		
		// get intent's bundle if exists (sent from FaceChanger or Placarder)
		localBundle = getIntent().getExtras();
		if (localBundle != null)
		{
			int inttype = 0;
			// "fromFaceOff" takes precedence; inttype 1 selects the FaceChanger package, 0 the
			// Placarder one.
			String path = localBundle.getString("fromFaceOff");
			if (path == null) {
				path = localBundle.getString("fromPlacarder");
			}
			else 
				inttype = 1;
				
			if (path != null)			
			{
				try
				{
					// The "/internal" marker means the picture is in the sending package's private
					// files, opened through its package context.
					if (path.compareToIgnoreCase("/internal") == 0) {
						Context appCtx = null;
						if (inttype == 1)
						{
							appCtx = this.createPackageContext("hu.zaldetra.facechanger", 0);
							originalPicture = BitmapFactory.decodeStream(appCtx.openFileInput("FaceChanger.jpg"));
						}
						else { // Placarder
							appCtx = this.createPackageContext("hu.zaldetra.placarder", 0);
							originalPicture = BitmapFactory.decodeStream(appCtx.openFileInput("Placarder.jpg"));
						}
					}
					else
					{
						// open the picture instead
						BitmapFactory.Options bfo = new BitmapFactory.Options();
						bfo.inJustDecodeBounds = true; 
						bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
						BitmapFactory.decodeFile(path, bfo);
						// Same width-only subsampling as the picker paths.
						bfo.inSampleSize = (bfo.outWidth > maxSize * 2) ? 
								bfo.outWidth / maxSize : 1;
						bfo.inJustDecodeBounds = false; 
						originalPicture = BitmapFactory.decodeFile(path, bfo);
					}
				} catch (Exception e) {}
			}
		}
		else {
			originalPicture = null;
		}		
				
		if (originalPicture == null)	{
			// Any failure above leaves originalPicture null, so the bundled default image is used
			// and the editor always starts with a picture.
			originalPicture = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimage).copy(Bitmap.Config.ARGB_8888, true);
		}
		
		// create the editor view
		view = new EditorView(this);
		RelativeLayout parent = new RelativeLayout(this);		
		parent.addView(view);
		setContentView(parent);	    
		
		// generate the warper engine
		loadBitmap(originalPicture);
		// set the listener
		view.setOnTouchListener(this);		
    }	

	@Override
	public void onDestroy() {
		// engine stays null only if loadBitmap never got a bitmap.
		if (engine != null)
			engine.Terminate();
		super.onDestroy();
	}	
	
	//
	// The touch event is here.
	//

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Holding view.lock keeps mapping and effect application from overlapping anything else
		// that takes the same lock.
		synchronized (view.lock) {

			// check for button events
			if (view.handleTouch(event.getX(), event.getY(), event) == false) {
				
				// Lifting the finger applies nothing; only down and move events warp.
				if (event.getAction() == MotionEvent.ACTION_UP)
					return true;				

				int x = 0, y = 0, hx = 0, hy = 0;
				float rawX = event.getX();
				float rawY = event.getY();

				// map the screen coordinate to logical (image) coordinates
				x = (int) ((rawX - view.destRect.left) * engine.getBitmap().getWidth() / view.destRect
							.width());
				y = (int) ((rawY - view.destRect.top) * engine.getBitmap().getHeight() / view.destRect
						.height());

				// get historical positions and calculate velocity
				int historySize = event.getHistorySize();
				if (historySize > 0)
				{
					float rawHX = event.getHistoricalX(historySize - 1);
					float rawHY = event.getHistoricalY(historySize - 1);
					// hx and hy are the offset from the current point back to the last historical
					// point in image units, or 0 when the event carries no history.
					hx = (int) ((rawHX - view.destRect.left) * engine.getBitmap().getWidth() / view.destRect
							.width()) - x;
					hy = (int) ((rawHY - view.destRect.top) * engine.getBitmap().getHeight() / view.destRect
							.height()) - y;
				}

				// if valid touch coordinates were calculated then use it for the editor engine
				if (x >= 0 && y >= 0 && x < engine.getBitmap().getWidth()
						&& y < engine.getBitmap().getHeight()) {
					{
							pending = true;
							
							// invoke the liquefier/warp engine here
						    engine.applyEffect(new Point(x,y), new Point(hx,hy));
					}
				}
				// Redraws even when the point fell outside the image and no effect was applied.
				view.redraw();
			}
			return true;
		}
	}	
}
