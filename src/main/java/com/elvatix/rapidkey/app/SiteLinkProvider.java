/*
 * Builds the list of common website shortcuts for one category by pairing icon resources from a
 * fixed table with URLs read from comma-separated string resources. Each call rebuilds the list,
 * stores it in siteLinkList and returns it.
 */
package com.elvatix.rapidkey.app;

import android.content.Context;

import com.elvatix.rapidkey.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网站链接数据初始化<br>
 */
public class SiteLinkProvider {

	private Context context;
	private ArrayList siteLinkList;

	public SiteLinkProvider(Context context) {
		this.context = context;
	}

	/**
	 * 取得常用网址数据
	 * @param catalog 网址分类索引
	 * @return 包含图标资源和网址的列表
	 */
	public ArrayList getSiteLinks(int catalog) {

		// Row k holds the icons for category k, in the same order as the urls array below. The
		// i-th icon pairs with the i-th URL of that category's string, so both must list sites in
		// the same order, and a row needs at least as many icons as its string has URLs.
		int[][] pics = {
				{ R.drawable.shopping_tianmao, R.drawable.shopping_jingdong,
						R.drawable.shopping_suning,
						R.drawable.shopping_yihaodian, R.drawable.shopping_vip,
						R.drawable.shopping_jvmeiyouping,
						R.drawable.shopping_taobao,
						R.drawable.shopping_dangdangwang,
						R.drawable.shopping_amazon },
				{ R.drawable.pay_alipay, R.drawable.pay_zhifut },
				{ R.drawable.search_baidu, R.drawable.search_yahoo,
						R.drawable.search_sogou, R.drawable.serach_google,
						R.drawable.search_bing },
				{ R.drawable.video_youku, R.drawable.video_iqiyi,
						R.drawable.video_tudou, R.drawable.video_souhu,
						R.drawable.video_xunlei, R.drawable.video_leshi,
						R.drawable.video_txship, R.drawable.video_pptv,
						R.drawable.video_pps, R.drawable.video_56,
						R.drawable.video_fengxing, R.drawable.video_sina },
				{ R.drawable.email_126, R.drawable.email_139,
						R.drawable.email_163, R.drawable.email_189,
						R.drawable.email_qq, R.drawable.email_sina,
						R.drawable.email_sohu },
				{ R.drawable.game_yg, R.drawable.game_jinshi } };

		// 获取默认常用网址列表
		String urls[] = { context.getResources().getString(R.string.url_shopping),
				context.getResources().getString(R.string.url_pay),
				context.getResources().getString(R.string.url_search),
				context.getResources().getString(R.string.url_video),
				context.getResources().getString(R.string.url_email),
				context.getResources().getString(R.string.url_game) };

		siteLinkList = new ArrayList();

		// catalog must be 0 to 5, or the array access throws ArrayIndexOutOfBoundsException. For
		// example, a string "a,b,c" yields three entries.
		String[] urlItem = urls[catalog].split(",");

		for (int i = 0; i < urlItem.length; i++) {
			// Each entry maps imageId to an Integer drawable id and url to a String. If a category
			// string has more URLs than icons, pics[catalog][i] throws.
			Map map = new HashMap();
			map.put("imageId", pics[catalog][i]);
			map.put("url", urlItem[i]);
			siteLinkList.add(map);
		}

		return siteLinkList;
	}
}
