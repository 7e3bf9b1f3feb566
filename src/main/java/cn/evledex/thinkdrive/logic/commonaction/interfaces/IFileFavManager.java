/*
 * Marks files as favorites with results posted to a Handler, and refreshes the favorite list
 * through an IFileFavListListener callback.
 */
package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import android.os.Handler;

import cn.evledex.thinkdrive.logic.model.request.FavoriteAddReq;

import java.util.List;

public interface IFileFavManager {
	//收藏
	void favFile(String fileId, Handler handler);
	//收藏
	void favFile(List<String> fileIds, FavoriteAddReq request, Handler handler);
	//更新收藏列表
	void updateFavList(IFileFavListListener listener);
}
