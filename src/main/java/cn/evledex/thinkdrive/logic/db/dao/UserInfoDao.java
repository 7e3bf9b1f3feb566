/*
 * Stores user profiles and returns one by user id or by login account, mapping rows onto UserInfo
 * through the inherited query helper.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.model.UserInfo;

import java.util.List;

public class UserInfoDao extends BaseDao<UserInfo,Long> {
	
	private static final String TABLE_NAME = "t_user_info"; 
	/**
	 * No unique constraint is declared, so nothing in the schema stops two rows from sharing a
	 * user_id or login_account; the lookups below return only the first such row.
	 */
	private static final String CREATE_TABLE = "create table if not exists "+TABLE_NAME+"("
			+"id integer primary key autoincrement,"
			+"user_id text not null,"
			+"true_name text,"
			+"admin_type int,"
			+"email_domain text not null,"
			+"login_account text not null,"
			+"user_type int not null,"
			+"permission text,"
			+"usn text not null,"
			+"headPicUrl text,"
			+"corp_id text,"
			+"cos_id text,"
			+"used_private_storage int,"
			+"private_storage int,"
			+"used_group_storage int,"
			+"group_storage int,"
			+"drive_domain text,"
			+"addr_api_url text,"
			+"addr_url text,"
			+"mail_url text,"
			+"max_base_file_size int,"
			+"max_fast_file_size int,"
			+"max_filename_len int,"
			+"max_folder_level int,"
			+"preview_url text,"
			+"reg_filename text"
			+")";
	
	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE;
	}
	
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Matches user_id exactly and returns the first row, or null when there is none.
	 */
	public UserInfo findUserInfoByUserId(String userId){
		String sql = "select * from " + getTableName()
				+ " where user_id=?";
		List<UserInfo> userInfoList = query(sql, new String[]{userId}, UserInfo.class);
		if(userInfoList != null && userInfoList.size() > 0){
			return userInfoList.get(0);
		}
		else{
			return null;
		}
	}

	/**
	 * Matches login_account with SQLite's default binary collation, so the comparison is
	 * case-sensitive; returns null when no row matches.
	 */
	public UserInfo findUserInfoByAccount(String loginAccout){
		String sql = "select * from " + getTableName()
				+ " where login_account=?";
		List<UserInfo> userInfoList = query(sql, new String[]{loginAccout}, UserInfo.class);
		if(userInfoList != null && userInfoList.size() > 0){
			return userInfoList.get(0);
		}
		else{
			return null;
		}
	}
}
