/*
 * Moves the strip's pager to the clicked tab with smooth scrolling. Each tab view's tag must hold
 * its Integer position.
 */
package com.zenvabex.chameleonpagertabstrip;

import android.view.View;

class TabClickListener implements View.OnClickListener{

	final ChameleonPagerTabStrip strip;
	
	TabClickListener(ChameleonPagerTabStrip strip){
		this.strip = strip;
	}
	
	@Override
	public void onClick(View v) {
		// 点击标签平滑移动到该标签 ,参数true平滑移动，参数false无动画立即移动
		Integer position = (Integer)v.getTag();
		strip.pager.setCurrentItem(position, true);
	}

}
