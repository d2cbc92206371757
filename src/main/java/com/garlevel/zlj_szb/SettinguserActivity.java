/*
 * Shows the member's nickname, real name, company, department and job. Tapping one of the five
 * rows opens UpdateusernameActivity with a title and a type code. onResume reads the values again
 * from the stored member, so a change saved on the editing screen shows up when the user returns.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.tools.Tools;

/**
 * 个人资料设置：每一项进入 UpdateusernameActivity 修改
 */
public class SettinguserActivity extends Activity {
	ImageView back_image;
	TextView head_title;
	RelativeLayout head_username, name, unit, department, duty;
	TextView user_name, tx_name, tx_company, tx_department, tx_job;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settinguser);
		initview();
	}

	private void initview() {
		back_image = (ImageView) findViewById(R.id.back_login);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("个人设置");
		head_username = (RelativeLayout) findViewById(R.id.head_username);//昵称
		name = (RelativeLayout) findViewById(R.id.name);//真实姓名
		unit = (RelativeLayout) findViewById(R.id.unit);//单位
		department = (RelativeLayout) findViewById(R.id.department);//部门
		duty = (RelativeLayout) findViewById(R.id.duty);//职务
		user_name = (TextView) findViewById(R.id.user_name);
		tx_name = (TextView) findViewById(R.id.tx_name);
		tx_company = (TextView) findViewById(R.id.tx_company);
		tx_department = (TextView) findViewById(R.id.tx_department);
		tx_job = (TextView) findViewById(R.id.tx_job);
		// Each view gets its own click instance, and onClick tells the views apart by comparing
		// the clicked view with these fields.
		back_image.setOnClickListener(new click());
		head_username.setOnClickListener(new click());
		name.setOnClickListener(new click());
		unit.setOnClickListener(new click());
		department.setOnClickListener(new click());
		duty.setOnClickListener(new click());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Member m = Tools.getUserInfo(this);
		// With no stored member, the text views keep whatever text the layout gives them.
		if (m != null) {
			user_name.setText(m.getNickname());
			tx_name.setText(m.getRealname());
			tx_company.setText(m.getCompany());
			tx_department.setText(m.getDepartment());
			tx_job.setText(m.getJob());
		}
	}

	/** type 与 UpdateusernameActivity 一致：0昵称 1真实姓名 2单位 3部门 4职务 */
	private void update(String title, int type) {
		Intent intent = new Intent(this, UpdateusernameActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	class click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The back arrow shares this listener and only closes the screen.
			if (v == back_image) {
				finish();
			} else if (v == head_username) {
				update("修改昵称", 0);
			} else if (v == name) {
				update("修改真实姓名", 1);
			} else if (v == unit) {
				update("修改单位", 2);
			} else if (v == department) {
				update("修改部门", 3);
			} else if (v == duty) {
				update("修改职务", 4);
			}
		}
	}
}
