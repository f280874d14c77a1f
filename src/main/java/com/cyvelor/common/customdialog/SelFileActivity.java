/*
 * Lets the user browse storage volumes and folders and pick one file, returning its full path as
 * an activity result. FileAdapter finds an internal root and any further volumes when it is built;
 * a null mCurrentPath stands for a top level that lists those volumes. Each tap goes through
 * openItem, which returns true only when a file was chosen, and onItemClick then sets the "path"
 * result and finishes. FILE_EXT_FILTER limits which files are listed, and INIT_FILE_FOLDER picks a
 * starting directory if it exists.
 */
package com.cyvelor.common.customdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SelFileActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher{
	public static final String RESULT_CLASS_NAME = "result_class_name";
	/**
	 * Colon-separated extensions without dots, for example "png:jpg"; empty segments such as in
	 * "png::jpg" are dropped.
	 */
	public static final String FILE_EXT_FILTER = "file_ext_filter";
	public static final String INIT_FILE_FOLDER = "init_file_folder";
	
	ListView mList;
	TextView mPath;
	FileAdapter mAdapter;
	String mClassName;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_sel_file_layout);
		
		Intent intent = this.getIntent();
		mClassName = null;
		mClassName = intent.getStringExtra(RESULT_CLASS_NAME);
		String extFilter = intent.getStringExtra(FILE_EXT_FILTER);
		List<String> filters = null;
		if(extFilter != null) {
			String[] filter = extFilter.split(":");
			if(filter.length > 0) {
				filters = new ArrayList<String>();
				for(int i = 0; i < filter.length; i++) {
					if(filter[i] != null && filter[i].length() > 0)
						filters.add(filter[i]);
				}
			}
		}
		
		mList = (ListView)findViewById(R.id.sel_dir_file_list);
		mPath = (TextView)findViewById(R.id.sel_dir_path);
		mPath.requestFocus();
		
		findViewById(R.id.sel_dir_cancel).setOnClickListener(this);
		mList.setOnItemClickListener(this);
		mAdapter = new FileAdapter(this);
		// An absent or empty filter list leaves mFilters null, so every file is listed.
		if(filters != null && filters.size() > 0)
			mAdapter.setFilters(filters);
		mList.setAdapter(mAdapter);
		mPath.setText(mAdapter.mCurrentPath);
		
		extFilter = intent.getStringExtra(INIT_FILE_FOLDER);
		// The initial folder is used only if it is an existing directory; otherwise the adapter
		// keeps its start path and label.
		if(extFilter != null && mAdapter.setCurrentPath(extFilter))
			mPath.setText(extFilter);
	}

	public boolean checkFolderExists(String folder) {
		File f = new File(folder);
		if(!f.exists())
			return f.mkdirs();
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A true result means mCurrentPath now holds the selected file's full path rather than a
		// folder.
		if(mAdapter.openItem(position)) {
			mPath.setText(mAdapter.mCurrentPath);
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
			// Finishes even when the class lookup failed, in which case no result was set and the
			// caller sees RESULT_CANCELED.
			this.finish();
		} else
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
		if(id == R.id.sel_dir_cancel) {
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
	
	/**
	 * Keeps each row as a display name paired with one of the ITEM_ type codes, which openItem and
	 * getView switch on.
	 */
	class FileAdapter extends BaseAdapter {
		
		private static final int ITEM_INTERNAL_STORAGE = 0;
		private static final int ITEM_EXTERNAL_STORAGE = 1;
		private static final int ITEM_FOLDER = 2;
		private static final int ITEM_FILE = 3;
		private static final int ITEM_UP_LEVEL = 4;
		
		LayoutInflater mInflater;
		Context mContext;
		String mInternalRoot;
		List<Pair<String, String> > mExternalRoot;
		String mCurrentPath;		//if root, it's null
		int mCurrentIndex;
		List<Pair<String, Integer> > mItems;
		List<String> mFilters;
		
		FileAdapter(Context context) {
			mCurrentIndex = -1;
			mExternalRoot = new ArrayList<Pair<String, String> >();
			mItems = new ArrayList<Pair<String, Integer> >();
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			try {
				
				mContext = context;
				mInflater=LayoutInflater.from(mContext);
				
				StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
					// On API 24 and above the volume list and each volume's path are read through
					// reflection.
					StorageVolume volumes[] = (StorageVolume[])StorageManager.class.getMethod("getVolumeList", new Class[]{}).invoke(storageManager, new Object[] {});
					Method getPathMethod = StorageVolume.class.getMethod("getPath", new Class[]{});
					
					for(StorageVolume volume : volumes) {
						String path = (String)getPathMethod.invoke(volume, new Object[]{});
						StatFs stats = new StatFs(path);
						// Volumes reporting zero blocks are skipped; a StatFs failure on any path
						// aborts this branch and falls to the catch below.
						if(stats.getBlockCount() > 0) {
							// Readable removable volumes become extra roots labelled with the
							// system's description of the volume.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && volume.isRemovable()) {
								//External SDCard
								File f = new File(path);
								if(f.exists() && f.canRead()) {
									mExternalRoot.add(Pair.create(path, volume.getDescription(context)));
								}
							} else {
								// The first non-removable volume becomes the internal root; later
								// ones are added as extra roots labelled "Other".
								if(mInternalRoot == null)
									mInternalRoot = path;
								else {
									try {
										File f = new File(path);
										if(f.exists() && f.canRead()) {
											mExternalRoot.add(Pair.create(path, "Other"));
										}
									} catch(Throwable t) { }
								}
							}
						}
					}
				} else {
					// Before API 24 the volume paths come from getVolumePaths, and the first one
					// with blocks becomes the internal root.
					Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths", new Class[]{});
					String paths[] = (String[])getVolumePaths.invoke(storageManager, new Object[]{});
					for(String path : paths) {
						StatFs stats = new StatFs(path);
						if(stats.getBlockCount() > 0) {
							if(mInternalRoot == null)
								mInternalRoot = path;
							else {
								mExternalRoot.add(Pair.create(path, "Other"));
							}
						}
					}
				}
				if(mInternalRoot == null)
					mInternalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				// When extra volumes exist, mCurrentPath stays null so browsing starts at the
				// volume list.
				if(mExternalRoot.size() == 0)
					mCurrentPath = mInternalRoot;
			} catch(Exception e) {
				mInternalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				// The fallback reads environment variables and keeps only the first
				// colon-separated entry, so "/mnt/sd1:/mnt/usb" becomes "/mnt/sd1".
				String externalMemory = System.getenv("SECONDARY_STORAGE");
				if(externalMemory == null || externalMemory.length() == 0)
					externalMemory = System.getenv("EXTERNAL_SDCARD_STORAGE");
				if(externalMemory != null) {
					if (externalMemory.contains(":")) {
						externalMemory = externalMemory.substring(0, externalMemory.indexOf(":"));
					}
					File f = new File(externalMemory);
					if(f.exists() && f.canRead()) {
						mCurrentPath = null;
						// A null description is shown later as the generic memory-card string.
						mExternalRoot.add(Pair.create(externalMemory, (String)null));
					}
				}
				if(mExternalRoot.size() == 0)
					mCurrentPath = mInternalRoot;
			}
			updateList();
		}
		
		/**
		 * Returns false and leaves the current path alone unless the path is an existing
		 * directory.
		 */
		public boolean setCurrentPath(String path) {
			File f;
			f = new File(path);
			if(f != null && f.exists() && f.isDirectory()) {
				mCurrentPath = path;
			} else
				return false;
			updateList();
			return true;
		}
		
		public void setFilters(List<String> filters) {
			mFilters = filters;
			updateList();
		}
		
		/**
		 * Always rebuilds mItems and notifies the list, so callers need no separate
		 * notifyDataSetChanged.
		 */
		void updateList() {
			mItems.clear();
			if(mCurrentPath == null) {
				//Root path displays internal memory and all external memory
				mItems.add(Pair.create(mContext.getResources().getString(R.string.device_storage), ITEM_INTERNAL_STORAGE));
				for(Pair<String, String> folder : mExternalRoot) {
					String description = folder.second;
					if(description == null || description.length() == 0)
						description = mContext.getResources().getString(R.string.sd_memory_card);
					mItems.add(Pair.create(description, ITEM_EXTERNAL_STORAGE));
				}
			} else {
				File f = new File(mCurrentPath);
				if(f != null) {
					File[] fs = f.listFiles();
					// ".." is hidden only at the internal root when there are no other volumes,
					// because there is no volume list to go back to.
					if(!mCurrentPath.equals(mInternalRoot) || mExternalRoot.size() > 0) {
						mItems.add(Pair.create("..", ITEM_UP_LEVEL));
					}
					if(fs != null) {
						for(File file : fs) {
							if(file.isDirectory())
								mItems.add(Pair.create(file.getName(), ITEM_FOLDER));
							else {
								//apply filter
								if(mFilters != null) {
									String name = file.getName();
									StringBuffer buffer = new StringBuffer();
									boolean add = false;
									for(String filter : mFilters) {
										buffer.setLength(0);
										buffer.append('.');buffer.append(filter);
										// Matching is a case-sensitive suffix test, so the filter
										// "png" accepts "a.png" but not "a.PNG".
										if(name.endsWith(buffer.toString())) {
											add = true;
											break;
										}
									}
									if(add)
										mItems.add(Pair.create(file.getName(), ITEM_FILE));
								} else
									mItems.add(Pair.create(file.getName(), ITEM_FILE));
							}
						}
					}
					// The comparator puts ".." first, while folders and files are mixed in one
					// sorted run by name.
					Collections.sort(mItems, new LocalStringComparer());
				}
			}
			notifyDataSetChanged();
		}
		
		boolean openItem(int index) {
			if(index >= 0 && index < mItems.size()) {
				int itemType = mItems.get(index).second;
				if(itemType == ITEM_INTERNAL_STORAGE) {
					mCurrentPath = mInternalRoot;
					updateList();
				} else if(itemType == ITEM_EXTERNAL_STORAGE) {
					// External rows follow the single internal row, so row k maps to
					// mExternalRoot.get(k - 1); with two volumes, rows 1 and 2 map to entries 0
					// and 1.
					if(mExternalRoot.size() == 0 || index > mExternalRoot.size()) {
						Toast.makeText(mContext, R.string.sd_not_installed, Toast.LENGTH_SHORT).show();
					} else {
						mCurrentPath = mExternalRoot.get(index - 1).first;
						updateList();
					}
				} else if(itemType == ITEM_UP_LEVEL) {
					goUp();
				} else if(itemType == ITEM_FOLDER){
					enterDir(mItems.get(index).first);
				} else {
					//File
					mCurrentPath += "/";mCurrentPath += mItems.get(index).first;
					return true;
				}
			}
			return false;
		}
		
		/**
		 * From a volume root it returns to the null volume list; from anywhere else it moves to
		 * the parent directory.
		 */
		void goUp() {
			if(mCurrentPath == null)
				return;
			boolean upToRoot = false;
			if(mCurrentPath.equals(mInternalRoot))
				upToRoot = true;
			else {
				for(Pair<String, String> folder : mExternalRoot) {
					if(mCurrentPath.equals(folder.first)) {
						upToRoot = true;
						break;
					}
				}
			}
			if(upToRoot) {
				mCurrentPath = null;
				updateList();
			} else {
				//above the filesystem root comes the storage list
				File parent = (new File(mCurrentPath)).getParentFile();
				mCurrentPath = parent != null ? parent.getAbsolutePath() : null;
				updateList();
			}
		}
		
		/**
		 * A separator is always added before the folder name.
		 */
		void enterDir(String folder) {
			mCurrentPath += "/";
			mCurrentPath+= folder;
			updateList();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}
		
		@Override
		public Object getItem(int index) {
			return mItems.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}
		
		final class ViewHolder{
			public TextView itemName;
			public ImageView itemImage;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.sel_dir_list_item, null);
				holder = new ViewHolder();
				holder.itemName = (TextView)convertView.findViewById(R.id.folder_name);
				holder.itemImage = (ImageView)convertView.findViewById(R.id.folder_img);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder)convertView.getTag();
			if(index >= 0 && index < mItems.size()) {
				Pair<String, Integer> item = mItems.get(index);
				holder.itemName.setText(item.first);
				// The image icon is picked by lowercase extension only; other files get the
				// generic file icon.
				if(item.second == ITEM_FILE) {
					if(item.first.endsWith(".png") || item.first.endsWith(".jpg") || item.first.endsWith(".jpeg") || item.first.endsWith(".gif"))
						holder.itemImage.setImageResource(R.drawable.sel_dir_icon_image);
					else
						holder.itemImage.setImageResource(R.drawable.sel_dir_icon_file);
				} else {
					if(item.second == ITEM_INTERNAL_STORAGE) {
						holder.itemImage.setImageResource(R.drawable.sel_dir_icon_phone);
					} else if(item.second == ITEM_EXTERNAL_STORAGE) {
						holder.itemImage.setImageResource(R.drawable.sel_dir_icon_sdcard);
					} else {
						holder.itemImage.setImageResource(R.drawable.sel_dir_icon_folder);
					}
				}
			}
			return convertView;
		}
		
		/**
		 * ".." always sorts first; other names use the default locale's collation, falling back to
		 * String order if no collator is returned.
		 */
		private class LocalStringComparer implements Comparator<Pair<String, Integer> >
		{
		    @Override
		    public int compare(Pair<String, Integer> lhs, Pair<String, Integer> rhs)
		    {
		    	if(lhs.first != null && rhs.first != null) {
			    	Collator myCollator = Collator.getInstance(Locale.getDefault());
			    	if(lhs.first.equals(".."))
			    		return -1;
			    	if(rhs.first.equals(".."))
			    		return 1;
			        if(myCollator != null)
			        	return myCollator.compare(lhs.first, rhs.first);
			        else
			        	return lhs.first.compareTo(rhs.first);
		    	}
		    	return 0;
		    }
		}
	}
	
	private String getInnerSDCardPath() {
	    return Environment.getExternalStorageDirectory().getPath();
	}
	
	/**
	 * Runs "mount" and keeps the second space-separated field of each line containing "extSdCard"
	 * when it is a directory. Any exception ends the scan and returns what was gathered so far.
	 */
	private List<String> getExtSDCardPath() {
		List<String> lResult = new ArrayList<String>();
	  try {
	    Runtime rt = Runtime.getRuntime();
	    Process proc = rt.exec("mount");
	    BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
	    String line = null;
	    while ((line = reader.readLine()) != null) {
	      if (line.contains("extSdCard")) {
	        String[] arr = line.split(" ");
	        String path = arr[1];
	        File file = new File(path);
	        if (file.isDirectory()) {
	          lResult.add(path);
	        }
	      }
	    }
	    reader.close();
	  } catch (Exception e) {
	    e.printStackTrace();
	  }
	  return lResult;
	}
}
