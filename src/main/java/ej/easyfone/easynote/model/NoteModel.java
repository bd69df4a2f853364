/*
 * Holds one note's fields and moves them between three forms: an Android Parcel, a ContentValues
 * row for the database, and a Cursor row. writeToParcel and CREATOR.createFromParcel must handle
 * the same fields in the same order. getDbData and setModelData map the same fields to
 * NoteDbColumns columns, but the id is only read back from a cursor and never written by
 * getDbData. equals and hashCode rest on id alone. Colour ranges are kept as one JSON string,
 * built by setColorData(List) and returned unchanged by getColorData and getColorDataList.
 */
package ej.easyfone.easynote.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import ej.easyfone.easynote.database.DatabaseHelper;
import ej.easyfone.easynote.database.DatabaseHelper.NoteDbColumns;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteModel implements Cloneable, Parcelable {

	@Override
	public Object clone() {
		NoteModel o = null;
		try {
			o = (NoteModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public static final Parcelable.Creator<NoteModel> CREATOR = new Parcelable.Creator<NoteModel>() {

		@Override
		public NoteModel createFromParcel(Parcel source) {

			NoteModel noteModel = new NoteModel();
			noteModel.setId(source.readInt());
			noteModel.setTitle(source.readString());
			noteModel.setDate(source.readString());
			noteModel.setTime(source.readString());
			noteModel.setNoteType(source.readInt());
			noteModel.setModifyTime(source.readString());
			noteModel.setFileSize(source.readString());
			noteModel.setFileName(source.readString());
			noteModel.setTextContent(source.readString());
			noteModel.setColorData(source.readString());

			noteModel.setNoteTag(source.readString());

			noteModel.setRecordDate(source.readString());
			noteModel.setRecordTime(source.readString());
			noteModel.setRecordSize(source.readString());
			noteModel.setRecordRuntime(source.readString());

			return noteModel;
		}

		@Override
		public NoteModel[] newArray(int size) {
			return new NoteModel[size];
		}
	};
	/**
	 * This is a display flag only: it is not parceled, not stored by getDbData and not read by
	 * setModelData.
	 */
	private boolean isShowDate = true;
	/**
	 * Stays null until a cursor, parcel or setter supplies a value; it is the only field equals
	 * and hashCode look at.
	 */
	private Integer id = null;
	private String title = null;
	private String date;
	private String time = null;
	private int noteType = 0;
	private String modifyTime = null;
	/**
	 * The defaults "0" here and "" for recordTime remain when setModelData finds no matching
	 * column.
	 */
	private String fileSize = "0";
	private String textContent = null;
	private String colorData = null;
	private String noteTag;
	private String fileName = null;
	private String recordDate = null;
	private String recordTime = "";
	private String recordSize = null;
	private String recordRuntime = null;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeInt takes an int, so the Integer id is unboxed here; the write order below is the
		// read order in createFromParcel.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeInt(noteType);
		dest.writeString(modifyTime);
		dest.writeString(fileSize);
		dest.writeString(fileName);
		dest.writeString(textContent);
		dest.writeString(colorData);

		dest.writeString(noteTag);

		dest.writeString(recordDate);
		dest.writeString(recordTime);
		dest.writeString(recordSize);
		dest.writeString(recordRuntime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String dateModified) {
		this.date = dateModified;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getNoteType() {
		return noteType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getColorData() {
		return colorData;
	}

	public void setColorData(String colorData) {
		this.colorData = colorData;
	}

	public String getNoteTag() {
		return noteTag;
	}

	public void setNoteTag(String noteTag) {
		this.noteTag = noteTag;
	}

	/**
	 * Serialises the ranges as a JSON array with one object per range, holding the keys startStr,
	 * endStr and color. Two ranges give an array of two objects, and an empty list gives [].
	 * colorData is assigned only after the loop, so on a JSONException it keeps its previous
	 * value.
	 */
	public void setColorData(List<ColorStartEnd> colorStartEnds) {
		try {
			JSONArray jsonArray = new JSONArray();
			for (ColorStartEnd colorStartEnd : colorStartEnds) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("startStr", colorStartEnd.getStart());
				jsonObject.put("endStr", colorStartEnd.getEnd());
				jsonObject.put("color", colorStartEnd.getColor());
				jsonArray.put(jsonObject);
			}
			colorData = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getRecordSize() {
		return recordSize;
	}

	public void setRecordSize(String recordSize) {
		this.recordSize = recordSize;
	}

	public String getRecordRuntime() {
		return recordRuntime;
	}

	public void setRecordRuntime(String recordRuntime) {
		this.recordRuntime = recordRuntime;
	}

	/**
	 * Returns the same raw JSON string as getColorData, not a parsed list.
	 */
	public String getColorDataList() {
		return colorData;
	}

	/**
	 * Builds the column values for an insert or update. The id column is left out, so callers pass
	 * the row id separately, as RenamePopup does with updateById.
	 */
	public ContentValues getDbData() {
		ContentValues values = new ContentValues();
		values.put(NoteDbColumns.COLUMN_TITLE, title);
		values.put(NoteDbColumns.COLUMN_DATE, date);
		values.put(NoteDbColumns.COLUMN_TIME, time);
		values.put(NoteDbColumns.COLUMN_TYPE, noteType);
		values.put(NoteDbColumns.COLUMN_MODITY_TIME, modifyTime);
		values.put(NoteDbColumns.COLUMN_FILE_SIZE, fileSize);
		values.put(NoteDbColumns.COLUMN_TEXT_CONTENT, textContent);
		values.put(NoteDbColumns.COLUMN_FILE_NAME, fileName);

		values.put(NoteDbColumns.COLUMN_TEXT_START_END_COLOR, colorData);

		values.put(NoteDbColumns.COLUMN_AUDIO_DATE, recordDate);
		values.put(NoteDbColumns.COLUMN_AUDIO_SIZE, recordSize);
		values.put(NoteDbColumns.COLUMN_AUDIO_TIME, recordTime);
		values.put(NoteDbColumns.COLUMN_AUDIO_RUNTIME, recordRuntime);

		values.put(NoteDbColumns.COLUMN_TAG, noteTag);

		return values;
	}

	/**
	 * Fills this note from the cursor's current row, so the caller must position the cursor first.
	 * Each column is looked up by name, and a missing column (index -1) leaves that field
	 * untouched, so a query with fewer columns keeps defaults or earlier values. Returns this for
	 * chaining, or returns null without changing anything when the cursor is null.
	 */
	public NoteModel setModelData(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		int index = cursor.getColumnIndex(NoteDbColumns.COLUMN_ID);
		if (-1 != index) {
			id = cursor.getInt(index);
		}
		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_TITLE);
		if (-1 != index) {
			title = cursor.getString(index);
		}
		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_DATE);
		if (-1 != index) {
			date = cursor.getString(index);
		}
		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_TIME);
		if (-1 != index) {
			time = cursor.getString(index);
		}
		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_TYPE);
		if (-1 != index) {
			noteType = cursor.getInt(index);
		}
		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_MODITY_TIME);
		if (-1 != index) {
			modifyTime = cursor.getString(index);
		}
		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_FILE_SIZE);
		if (-1 != index) {
			fileSize = cursor.getString(index);
		}
		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_TEXT_CONTENT);
		if (-1 != index) {
			textContent = cursor.getString(index);
		}
		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_FILE_NAME);
		if (-1 != index) {
			fileName = cursor.getString(index);
		}
		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_TEXT_START_END_COLOR);
		if (-1 != index) {
			colorData = cursor.getString(index);
		}

		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_AUDIO_DATE);
		if (-1 != index) {
			recordDate = cursor.getString(index);
		}

		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_AUDIO_TIME);
		if (-1 != index) {
			recordTime = cursor.getString(index);
		}

		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_AUDIO_SIZE);
		if (-1 != index) {
			recordSize = cursor.getString(index);
		}
		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_AUDIO_RUNTIME);
		if (-1 != index) {
			recordRuntime = cursor.getString(index);
		}

		index = cursor.getColumnIndex(NoteDbColumns.COLUMN_TAG);
		if (-1 != index) {
			noteTag = cursor.getString(index);
		}

		return this;
	}

	@Override
	public String toString() {
		// Produces debug text with one "key:value" line each for id, type, path (the fileName),
		// title, modifyTime, date and time; the other fields are left out.
		StringBuffer sbuff = new StringBuffer();
		sbuff.append("id:");
		sbuff.append(id + "\n");
		sbuff.append("type:");
		sbuff.append(getNoteTypeStr(noteType) + "\n");
		sbuff.append("path:");
		sbuff.append(fileName + "\n");
		sbuff.append("title:");
		sbuff.append(title + "\n");
		sbuff.append("modifyTime:");
		sbuff.append(modifyTime + "\n");
		sbuff.append("date:");
		sbuff.append(date + "\n");
		sbuff.append("time:");
		sbuff.append(time);

		return sbuff.toString();
	}

	/**
	 * Any code equal to neither DatabaseHelper constant yields the number followed by "-unknown",
	 * so an unmatched code c gives the text c-unknown.
	 */
	public String getNoteTypeStr(int noteType) {
		if (noteType == DatabaseHelper.EASY_NOTE_TEXT) {
			return "text note";
		} else if (noteType == DatabaseHelper.EASY_NOTE_VOICE) {
			return "voice note";
		} else {
			return noteType + "-unknown";
		}

	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NoteModel other = (NoteModel) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: returns 0 for a null id, otherwise the Integer's hash.
		return id == null ? 0 : id.hashCode();
	}

	public void setIsShowDate(boolean isShowDate){
		this.isShowDate = isShowDate;
	}

	public boolean isShowDate() {
		return isShowDate;
	}

}
