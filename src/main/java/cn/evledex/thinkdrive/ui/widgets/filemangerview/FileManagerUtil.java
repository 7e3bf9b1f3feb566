/*
 * Removes from a new batch every file whose fileId already appears in the full list, comparing ids
 * with equals.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import java.util.ArrayList;
import java.util.List;

public class FileManagerUtil {
    /**
     * 过滤重复的
     */
    public static <T extends BaseFile> List<T> filterRepeatData(
            List<T> listAll, List<T> list) {
        // With nothing to compare against, the input list itself is returned, not a copy.
        if (listAll == null || listAll.size() == 0) {
            return list;
        } else {
            // A null or empty batch yields null rather than an empty list.
            if (list == null || list.size() == 0) {
                return null;
            }

            List<T> newList = new ArrayList<T>();
            boolean isEx = false;
            // Example: listAll ids {a, b} and list ids {b, c} give [c]. The nested scan costs list
            // size times listAll size, and getFileId of listAll entries must not be null.
            for (T bf : list) {
                isEx = false;
                for (T bfAll : listAll) {
                    if (bfAll.getFileId().equals(bf.getFileId())) {
                        isEx = true;
                        break;
                    }
                }
                if (!isEx) {
                    newList.add(bf);
                }
            }

            return newList;
        }
    }


}
