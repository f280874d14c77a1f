/*
 * Lets the user browse folders under the storage root and return either the chosen folder or that
 * folder joined with a typed file name as an activity result. onCreate reads the intent extras and
 * builds a DirAdapter that lists only the subdirectories of its current path. Each list tap moves
 * that path up or down, and the path label is then refreshed from the adapter's mCurrentPath. OK
 * returns "path" with RESULT_OK and Cancel returns RESULT_CANCELED, but a result intent is built
 * only when RESULT_CLASS_NAME names a loadable class.
 */
package com.cyvelor.common.customdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SelDirActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher{
	public static final String RESULT_CLASS_NAME = "result_class_name";
	public static final String DEFAULT_NAME = "default_name";
	public static final String DEFAULT_FOLDER = "default_folder";
	
	/**
	 * True when no default file name was supplied: the name field is hidden and OK returns the
	 * bare folder path.
	 */
	boolean mOnlyFolder = false;
	ListView mList;
	TextView mPath;
	EditText mEditText;
	DirAdapter mAdapter;
	String mClassName;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOnlyFolder = false;
		setContentView(R.layout.common_sel_dlg_layout);
		
		Intent intent = this.getIntent();
		String fileName = this.getIntent().getStringExtra(DEFAULT_NAME);
		String defaultPath = this.getIntent().getStringExtra(DEFAULT_FOLDER);
		if(fileName == null || fileName.length() == 0)
			mOnlyFolder = true;
		mClassName = null;
		mClassName = intent.getStringExtra(RESULT_CLASS_NAME);
		mList = (ListView)findViewById(R.id.sel_dir_file_list);
		mPath = (TextView)findViewById(R.id.sel_dir_path);
		mPath.requestFocus();
		mEditText = (EditText)findViewById(R.id.sel_dir_file_name);
		// The text listener is attached before setText, so setting the default name fires
		// afterTextChanged while mAdapter is still null, which is why afterTextChanged checks it.
		if(!mOnlyFolder) {
			mEditText.addTextChangedListener(this);
			mEditText.setText(fileName);
			mEditText.clearFocus();
		} else {
			mEditText.setVisibility(View.GONE);
		}
		
		findViewById(R.id.sel_dir_ok).setOnClickListener(this);
		findViewById(R.id.sel_dir_cancel).setOnClickListener(this);
		mList.setOnItemClickListener(this);
		mAdapter = new DirAdapter(this);
		mList.setAdapter(mAdapter);
		// checkFolderExists creates a missing default folder; if creation fails, the adapter stays
		// at its storage root.
		if(defaultPath != null && checkFolderExists(defaultPath)) {
			mAdapter.setCurrentPath(defaultPath);
		}
		mPath.setText(mAdapter.mCurrentPath);
	}

	/**
	 * Returns true when the path already exists, even as a plain file, or when mkdirs manages to
	 * create it.
	 */
	public boolean checkFolderExists(String folder) {
		File f = new File(folder);
		if(!f.exists())
			return f.mkdirs();
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into the adapter's folder list, where row 0 is ".." whenever
		// the current path is not the root.
		mAdapter.openItem(position);
		mPath.setText(mAdapter.mCurrentPath);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if(mAdapter != null) {
			mPath.setText(mAdapter.mCurrentPath);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.sel_dir_ok) {
			if(mOnlyFolder) {
				if(mClassName != null) {
					try {
						Class<?> c = Class.forName(mClassName);
						Intent i = new Intent(this, c);
						i.putExtra("path", mAdapter.mCurrentPath);
						this.setResult(Activity.RESULT_OK, i);
					} catch(Exception e) {
						Log.d("CustomDialog", e.toString());
					}
				}
			} else {
				if(mEditText != null) {
					// Rejects an empty name and any name starting with a dot, keeping the activity
					// open after the toast.
					if(mEditText.getText() == null || mEditText.getText().length() == 0 || mEditText.getText().toString().startsWith(".")) {
						Toast.makeText(this, R.string.sel_dir_specify_file_name, Toast.LENGTH_SHORT).show();
						return;
					}
					if(mClassName != null) {
						try {
							Class<?> c = Class.forName(mClassName);
							Intent i = new Intent(this, c);
							// The separator is added to the adapter's own path, so "/sdcard/Docs"
							// with "a.txt" yields "/sdcard/Docs/a.txt".
							if(!mAdapter.mCurrentPath.endsWith("/"))
								mAdapter.mCurrentPath += "/";
							i.putExtra("path", mAdapter.mCurrentPath + mEditText.getText());
							this.setResult(Activity.RESULT_OK, i);
						} catch(Exception e) {
							Log.d("CustomDialog", e.toString());
						}
					}
				}
			}
			// Runs even when the class lookup failed; in that case setResult was never called, so
			// Android reports RESULT_CANCELED.
			this.finish();
		} else if(id == R.id.sel_dir_cancel) {
			try {
				if(mClassName != null) {
					Class<?> c = Class.forName(mClassName);
					Intent i = new Intent(this, c);
					this.setResult(Activity.RESULT_CANCELED, i);
				}
			} catch(Exception e) {
				Log.d("CustomDialog", e.toString());
			}
			this.finish();
		}
	}
	
	class DirAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mContext;
		String mRoot;
		String mCurrentPath;
		int mCurrentIndex;
		List<String> mFolders;
		
		DirAdapter(Context context) {
			// "/" is only a fallback; the external storage path replaces it when non-empty, and
			// mRoot decides where ".." is hidden.
			mRoot = "/";
			mCurrentIndex = -1;
			mFolders = new ArrayList<String>();
			mContext = context;
			mInflater=LayoutInflater.from(mContext);
			String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			if(externalRoot != null && !externalRoot.equals("")) {
				mRoot = externalRoot;
			}
			mCurrentPath = mRoot;
			updateList();
		}
		
		public void setCurrentPath(String path) {
			mCurrentPath = path;
			updateList();
		}
		
		/**
		 * Rebuilds the sorted folder names without notifying the list; goUp and enterDir notify
		 * afterwards, and setCurrentPath is used in onCreate before the list is shown.
		 */
		void updateList() {
			File f = new File(mCurrentPath);
			if(f != null) {
				File[] fs = f.listFiles();
				// listFiles gives null for an unreadable or non-directory path, so such a folder
				// shows only "..".
				if(fs != null && fs.length > 0) {
					mFolders.clear();
					for(File file : fs) {
						if(file.isDirectory())
							mFolders.add(file.getName());
					}
					Collections.sort(mFolders, new LocalStringComparer());
					if(!mCurrentPath.equals(mRoot))
						mFolders.add(0, "..");
				} else {
					mFolders.clear();
					if(!mCurrentPath.equals(mRoot))
						mFolders.add("..");
				}
			}
		}
		
		void openItem(int index) {
			// Row 0 means ".." except at mRoot, where no ".." row exists and row 0 is a real
			// folder.
			if(index == 0 && !mCurrentPath.equals(mRoot)) {
				goUp();
			} else {
				// Any failure, such as an index outside mFolders, leaves the path unchanged.
				try {
					enterDir(mFolders.get(index));
				} catch(Throwable t) {
				}
			}
		}
		
		void goUp() {
			//above the filesystem root comes the storage root
			File parent = (new File(mCurrentPath)).getParentFile();
			mCurrentPath = parent != null ? parent.getAbsolutePath() : mRoot;
			updateList();
			notifyDataSetChanged();
		}
		
		/**
		 * The separator is added only when missing, so "/" plus "Music" gives "/Music" rather than
		 * "//Music".
		 */
		void enterDir(String folder) {
			if(!mCurrentPath.endsWith("/"))
				mCurrentPath += "/";
			mCurrentPath+= folder;
			updateList();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mFolders.size();
		}

		@Override
		public Object getItem(int index) {
			return mFolders.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			if(convertView == null) {
				// The row's TextView is kept in the view tag so recycled rows skip findViewById.
				convertView=mInflater.inflate(R.layout.sel_dir_list_item, null);
				TextView tv = (TextView)convertView.findViewById(R.id.folder_name);
				convertView.setTag(tv);
			}
			TextView tv = (TextView)convertView.getTag();
			if(tv != null) {
				if(index >= 0 && mFolders.size() > index)
					tv.setText(mFolders.get(index));
			}
			return convertView;
		}
		
		/**
		 * Orders names by the default locale's collation, falling back to String order if no
		 * collator is returned; null names compare equal.
		 */
		private class LocalStringComparer implements Comparator<String>
		{
		    @Override
		    public int compare(String lhs, String rhs)
		    {
		    	if(lhs != null && rhs != null) {
			    	Collator myCollator = Collator.getInstance(Locale.getDefault());
			        if(myCollator != null)
			        	return myCollator.compare(lhs, rhs);
			        else
			        	return lhs.compareTo(rhs);
		    	}
		    	return 0;
		    }
		}
	}
}
