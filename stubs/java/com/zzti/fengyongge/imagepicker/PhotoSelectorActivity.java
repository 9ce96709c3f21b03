/*
 * 替身（stand-in）：代替图片选择库的PhotoSelectorActivity。
 * 列出设备图片文件夹中的图片，最多可勾选limit张，确定后在photos中返回所选文件的路径。
 */
package com.zzti.fengyongge.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoSelectorActivity extends Activity {
	private List<String> paths = new ArrayList<String>();
	private ListView listView;
	private Button okButton;
	private int limit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		limit = getIntent().getIntExtra("limit", 1);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File[] files = dir.listFiles();
		List<String> names = new ArrayList<String>();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String name = file.getName().toLowerCase();
				if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
					paths.add(file.getAbsolutePath());
					names.add(file.getName());
				}
			}
		}
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 超过可选数量时取消这次勾选
				if (listView.getCheckedItemCount() > limit) {
					listView.setItemChecked(position, false);
					Toast.makeText(PhotoSelectorActivity.this, "最多选择" + limit + "张", Toast.LENGTH_SHORT).show();
				}
				showCount();
			}
		});
		okButton = new Button(this);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> photos = new ArrayList<String>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < paths.size(); i++) {
					if (checked.get(i)) {
						photos.add(paths.get(i));
					}
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", photos);
				setResult(RESULT_OK, new Intent().putExtras(bundle));
				finish();
			}
		});
		showCount();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(okButton);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	private void showCount() {
		okButton.setText("确定（" + listView.getCheckedItemCount() + "/" + limit + "）");
	}
}
