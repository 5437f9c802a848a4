/*
 * Reads and deletes intercom call records through the ContentResolver at DoorRecordProvider's URI,
 * so account filtering and change notification happen in the provider. queryRecord maps every
 * cursor row into a DoorRecord, and deleteRecord turns a comma-separated id list into one
 * parameterized delete.
 */
package com.ralmenix.lxj.biz.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralmenix.lxj.biz.db.bean.DoorRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 对讲记录的读写，经由 DoorRecordProvider（只涉及当前账号的记录）
 */
public class DoorRecordDao {
    private static DoorRecordDao instance;
    private Context context;

    private DoorRecordDao(Context context) {
        // Only the application context is kept, so the static singleton never keeps an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed in
     * later calls is ignored.
     */
    public static synchronized DoorRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new DoorRecordDao(context);
        }
        return instance;
    }

    /**
     * @param code is_answer 的值："1" 已接，"0" 未接，"" 全部
     * @return 按呼叫时间倒序
     */
    public List<DoorRecord> queryRecord(String code) {
        // An empty or null code leaves selection and args null, so every record is returned; a
        // code of "1" gives the selection is_answer = ? with args {"1"}.
        String selection = TextUtils.isEmpty(code) ? null : "is_answer = ?";
        String[] args = TextUtils.isEmpty(code) ? null : new String[]{code};
        List<DoorRecord> records = new ArrayList<>();
        Cursor c = context.getContentResolver().query(DoorRecordProvider.getRecordUri(), null, selection, args, "call_time desc");
        // A null cursor yields an empty list instead of an exception.
        if (c == null) {
            return records;
        }
        try {
            while (c.moveToNext()) {
                DoorRecord record = new DoorRecord();
                record.setId(c.getInt(c.getColumnIndex("_id")));
                record.setUserId(c.getString(c.getColumnIndex("user_id")));
                record.setOrganizationSeq(c.getString(c.getColumnIndex("organization_seq")));
                record.setAreaName(c.getString(c.getColumnIndex("area_name")));
                record.setTerminalName(c.getString(c.getColumnIndex("terminal_name")));
                record.setAnswerAccount(c.getString(c.getColumnIndex("answer_account")));
                record.setAnswerType(c.getString(c.getColumnIndex("answer_type")));
                record.setIsAnswer(c.getString(c.getColumnIndex("is_answer")));
                record.setDuration(c.getString(c.getColumnIndex("duration")));
                record.setCallTime(c.getString(c.getColumnIndex("call_time")));
                record.setCallType(c.getString(c.getColumnIndex("call_type")));
                record.setStatus(c.getString(c.getColumnIndex("status")));
                records.add(record);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a column throws.
            c.close();
        }
        return records;
    }

    /**
     * @param ids 以逗号结尾的id串，如 "3,7,"
     */
    public void deleteRecord(StringBuilder ids) {
        String[] args = TextUtils.split(ids.toString(), ",");
        List<String> idList = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        for (String id : args) {
            // Blank pieces, such as the one after the trailing comma, are skipped: "3,7," gives
            // idList [3, 7] and where "?,?", so the delete runs with _id in (?,?).
            if (id.isEmpty()) continue;
            idList.add(id);
            where.append(where.length() == 0 ? "?" : ",?");
        }
        // If no ids are left, nothing is deleted and the resolver is never called.
        if (idList.isEmpty()) {
            return;
        }
        context.getContentResolver().delete(DoorRecordProvider.getRecordUri(), "_id in (" + where + ")", idList.toArray(new String[0]));
    }
}
