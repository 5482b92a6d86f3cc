/*
 * Models a browsable collection with names, a cover, an intro, a list of Area entries and a
 * gallery of pictures, filled from JSON the same way House is. fromJSONString parses text and
 * delegates to fromJSONObject, which copies present keys and builds Area and House.HImg objects
 * from nested arrays. toJSONObject writes back only the name, cover, hidden and id values. The
 * image getters turn the parsed gallery into URL lists for display, one giving thumbnails with a
 * single default entry when the gallery is empty.
 */
package net.ixritec.propertyplatform.bean;

import com.dadao.d5.utl.Checking;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stroll implements Serializable{
	private static final String CHNAME = "chname";
	private static final String ENNAME = "enname";
	private static final String SHORTCUT = "shortcut";
	private static final String HIDDEN = "hidden";
	private static final String ID = "id";
	private static final String CH_INTRO = "chintro";
	private static final String AREAS = "areas";
	private static final String IMGS = "imgs";
	
	private String chname = "";
	private String enname = "";
	private String shortcut = "";
	private String hidden = "";
	private int id = 0;
	private String chintro = "";
	private ArrayList<Area> areas = new ArrayList<Area>();
	private ArrayList<House.HImg> imgs = new ArrayList<House.HImg>();
	private ArrayList<House.HVideo> videos = new ArrayList<House.HVideo>();

	public Stroll() {
	}
	public Stroll(String chname, int id) {
		this.chname = chname;
		this.id = id;
	}
	
	public void fromJSONString(String info){
		try {
			JSONObject jObject = new JSONObject(info);
			fromJSONObject(jObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Same partial-update rule as House: present keys overwrite, and a value of the wrong type
	 * ends parsing at that key while keeping earlier fields.
	 */
	public void fromJSONObject(JSONObject jObject){
		try {
			//中文名
			if(jObject.has(CHNAME)){
				this.chname = jObject.getString(CHNAME);
			}
			//英文名
			if(jObject.has(ENNAME)){
				this.enname = jObject.getString(ENNAME);
			}
			//封面
			if(jObject.has(SHORTCUT)){
				this.shortcut = jObject.getString(SHORTCUT);
			}
			if(jObject.has(HIDDEN)){
				this.hidden = jObject.getString(HIDDEN);
			}
			//ID
			if(jObject.has(ID)){
				this.id = jObject.getInt(ID);
			}
			//中文简介
			if(jObject.has(CH_INTRO)){
				this.chintro = jObject.getString(CH_INTRO);
			}
			//区域
			if(jObject.has(AREAS)){
				JSONArray jArray = jObject.getJSONArray(AREAS);
				// Areas are appended without clearing, so repeated parsing accumulates duplicates;
				// an empty array simply adds nothing.
				for(int i=0;i<jArray.length();i++){
					Area area = new Area();
					area.fromJSONObject(jArray.getJSONObject(i));
					areas.add(area);
				}
			}
			//图片
			if(jObject.has(IMGS)){
				JSONArray jArray = jObject.getJSONArray(IMGS);
				int num = jArray.length();
				if(num>0){
					for(int i=0;i<num;i++){
						// Reuses the House picture type, so gallery entries are read from the same
						// shortcut, img_type, img_url_web and img_chintro keys.
						House.HImg img = new House.HImg();
						img.fromJSONObject(jArray.getJSONObject(i));
						imgs.add(img);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	//需要添加数据
	public JSONObject toJSONObject(){
		JSONObject jObject = new JSONObject();
		
		try {
			if(!Checking.isNullorBlank(chname)){
				jObject.put(CHNAME, chname);
			}
			if(!Checking.isNullorBlank(enname)){
				jObject.put(ENNAME, enname);
			}
			if(!Checking.isNullorBlank(shortcut)){
				jObject.put(SHORTCUT, shortcut);
			}
			if(!Checking.isNullorBlank(hidden)){
				jObject.put(HIDDEN, hidden);
			}
			jObject.put(ID, id);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}



	public String getChname() {
		return chname;
	}
	public void setChname(String chname) {
		this.chname = chname;
	}
	public String getEnName() {
		return enname;
	}
	public void setEnName(String enname) {
		this.enname = enname;
	}
	public String getShortcut() {
		return shortcut;
	}
	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}
	public String getHidden() {
		return hidden;
	}
	public void setHidden(String hidden) {
		this.hidden = hidden;
	}
	public int getId() {
		return id;
	}
	public void setAreas(ArrayList<Area> areas) {
		this.areas = areas;
	}
	public ArrayList<Area> getAreas() {
		return areas;
	}

	/**
	 * 没有图片时返回一张默认图片
	 * @return
	 */
	public ArrayList<String> getImgShortCut() {
		ArrayList<String> imgs_string=new ArrayList<String>();
		int num = imgs.size();
		if(num>0){
			for(int i=0;i<num;i++){
				imgs_string.add(imgs.get(i).shortcut);
			}
		}else{
			imgs_string.add("http://pic.nipic.com/2008-05-07/200857115246609_2.jpg");
		}
		return imgs_string;
		
	}
	public ArrayList<House.HImg> getImgs() {
		return imgs;
	}
	/**
	 * Collects the full-size img_url of each picture, giving null entries for pictures whose JSON
	 * lacked that key and an empty list when there are no pictures.
	 */
	public ArrayList<String> getVrImgs(){
		ArrayList<String> str_imgs=new ArrayList<String>();
		int num = imgs.size();
		if(num>0){
			for(int i=0;i<num;i++){
				str_imgs.add(imgs.get(i).img_url);
			}
		}
		return str_imgs;
	}
	public String getChintro() {
		return chintro;
	}

	public void setChintro(String chintro) {
		this.chintro = chintro;
	}

	public void setImgs(ArrayList<House.HImg> imgs) {
		this.imgs = imgs;
	}
	
	
}
