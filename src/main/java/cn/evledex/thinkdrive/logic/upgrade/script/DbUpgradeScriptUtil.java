/*
 * Each static method returns a new mutable list of ALTER TABLE statements that add columns for one
 * numbered upgrade step.
 */
package cn.evledex.thinkdrive.logic.upgrade.script;

import java.util.ArrayList;
import java.util.List;

public class DbUpgradeScriptUtil {

    public static List<String> getDbScript_58(){
    	List<String> sqlList = new ArrayList<String>();

        //TABLE--t_remote_file--新增缩略图地址字段
        sqlList.add("alter table t_remote_file add column pic_download_url text");
        //TABLE--t_file_transfer--增加隐藏属性
        sqlList.add("alter table t_file_transfer add column is_hidden integer");

    	return sqlList;
    }

    public static List<String> getDbScript_67(){

    	List<String> sqlList = new ArrayList<String>();

    	// This step adds only one column, an integer discuss_count on t_group_info.
    	sqlList.add("alter table t_group_info add column discuss_count integer");
    	return sqlList;
    }

}
