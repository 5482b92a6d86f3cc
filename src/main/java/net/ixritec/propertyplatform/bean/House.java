/*
 * Models a property listing that is filled from a JSON object delivered by the platform, plus two
 * nested value types for its pictures and videos. fromJSONString parses text and hands the object
 * to fromJSONObject, which copies each known key into a field and builds Agent, HImg and HVideo
 * entries from the nested arrays by calling their own fromJSONObject. Keys that are absent leave
 * the field defaults in place, so a partial payload still yields a usable object. The remaining
 * methods are plain accessors over the parsed state, and the list getters hand back the same lists
 * the parser appends to.
 */
package net.ixritec.propertyplatform.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class House implements Serializable{
	private static final String ID = "id";
	private static final String CH_NAME = "chname";
	private static final String EN_NAME = "enname";
	private static final String PRICE = "price_usd";
	private static final String SQNUM = "sqnum";
	private static final String ROOM_COUNT = "roomcnt";
	private static final String SIZE = "size";
	private static final String UNIT_PRICE = "unitprice_usd";
	
	private static final String BUILD_TYPE = "estate_type";
	private static final int ESTATETYPE_APARTMENT = 1;
	private static final int ESTATETYPE_TOWNHOUSE = 2;
	private static final int ESTATETYPE_HOUSE = 3;
	private static final int ESTATETYPE_NOTSPECIFIED = 99;
	
	/**
	 * Labels indexed directly by the estate type code: slot 0 is an empty placeholder, so codes 1,
	 * 2 and 3 land on their own labels without subtracting one.
	 */
	private String[] ESTATETYPE={"","公寓","联排","独立屋"};
	
	private static final String BUILD_TIME = "buildyear";
	private static final String IMG = "icon_url";
	private static final String RECOMMEND = "recommend";
	private static final String CITY_CH_NAME = "city_chname";
	private static final String CITY_EN_NAME = "city_enname";
	private static final String COUNTY_CH_NAME = "county_chname";
	private static final String COUNTY_EN_NAME = "county_enname";
	private static final String AREA_CH_NAME = "area_chname";
	private static final String AREA_EN_NAME = "area_enname";
	private static final String MANAGING_FEE = "managingfee";
	private static final String TAX = "tax";
	private static final String CH_INTRO = "chintro";
	private static final String EN_INTRO = "enintro";
	private static final String AGENTS = "agents";
	private static final String IMGS = "imgs";
	private static final String VIDEOS = "videos";

	private static final String IS_MARK = "isSave";
	/**
	 * 最主要字段
	 */
	private long id = -1;
	private String chname = "";
	private String enname = "";
	/**
	 * Boxed, unlike size, so setPrice_usd can store null and getPrice_usd then returns null.
	 */
	private Double price_usd = 0.0d;
	private String sqnum = "";
	/**
	 * -1 marks a room count that was never supplied, since 0 could be a real value.
	 */
	private int roomcnt = -1;
	private double size = 0.0d;
	private String unitprice_usd = "";
	private int estate_type = ESTATETYPE_NOTSPECIFIED;//99:未说明
	private String estate_type_string="";
	private int buildyear = 0;
	private String icon_url = "";
	private boolean recommend = false;
	private String city_chname = "";
	private String city_enname = "";
	private String county_chname = "";
	private String county_enname = "";
	private String area_chname = "";
	private String area_enname = "";
	private String tax = "";
	private String managingfee = "";
	private String chintro = "";
	private String enintro = "";
	
	private ArrayList<Agent> agents = new ArrayList<Agent>();
	private ArrayList<HImg> imgs = new ArrayList<HImg>();
	private ArrayList<HVideo> videos = new ArrayList<HVideo>();
	//特殊字段
	private Boolean isMark = false;

	public House(){
		
	}
	public House(String chname, long id) {
		this.chname = chname;
		this.id = id;
	}
	
	/**
	 * If the text is not valid JSON, the exception is only printed and the object keeps every
	 * value it had before the call.
	 */
	public void fromJSONString(String info){
		try {
			JSONObject jObject = new JSONObject(info);
			fromJSONObject(jObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Each key overwrites its field only when present. A typed getter that meets a value of the
	 * wrong kind throws JSONException, which jumps to the single catch at the end, so every key
	 * after the bad one is skipped while earlier assignments remain.
	 */
	public void fromJSONObject(JSONObject jObject){
		try {
			//ID
			if(jObject.has(ID)){
				this.id = jObject.getLong(ID);
			}
			//中文名
			if(jObject.has(CH_NAME)){
				this.chname = jObject.getString(CH_NAME);
			}
			//英文名
			if(jObject.has(EN_NAME)){
				this.enname = jObject.getString(EN_NAME);
			}
			//美金价格
			if(jObject.has(PRICE)){
				this.price_usd = jObject.getDouble(PRICE);
			}
			if(jObject.has(SQNUM)){
				this.sqnum = jObject.getString(SQNUM);
			}
			//房间数
			if(jObject.has(ROOM_COUNT)){
				this.roomcnt = jObject.getInt(ROOM_COUNT);
			}
			//尺寸数
			if(jObject.has(SIZE)){
				this.size = jObject.getDouble(SIZE);
			}
			//美金单价
			if(jObject.has(UNIT_PRICE)){
				this.unitprice_usd = jObject.getString(UNIT_PRICE);
			}
			//封面
			if(jObject.has(IMG)){
				this.icon_url = jObject.getString(IMG);
			}
			//房间类型
			if(jObject.has(BUILD_TYPE)){
				// The raw code is stored even when it is unknown. Only codes 1 to 3 refresh the
				// label; for example, 2 gives ESTATETYPE[2], while 99 or 7 leave
				// estate_type_string at its previous value (empty by default).
				estate_type = jObject.getInt(BUILD_TYPE);
				switch (estate_type)
				{
				case ESTATETYPE_APARTMENT:
				case ESTATETYPE_TOWNHOUSE:
				case ESTATETYPE_HOUSE:
					this.estate_type_string=ESTATETYPE[estate_type];
					break;
				default:
					break;
				}
			}
			//建造年份
			if(jObject.has(BUILD_TIME)){
				this.buildyear = jObject.getInt(BUILD_TIME);
			}
			//推荐
			if(jObject.has(RECOMMEND)){
				// Only the integer 1 counts as recommended; 0, 2 or -1 all give false, and a value
				// that cannot be read as an int aborts the rest of the parse.
				if(1 == jObject.getInt(RECOMMEND)){
					this.recommend = true;
				}else{
					this.recommend = false;
				}
				
			}
			//城市
			if(jObject.has(CITY_CH_NAME)){
				this.city_chname = jObject.getString(CITY_CH_NAME);
			}
			//城市英文
			if(jObject.has(CITY_EN_NAME)){
				this.city_enname = jObject.getString(CITY_EN_NAME);
			}
			//州
			if(jObject.has(COUNTY_CH_NAME)){
				this.county_chname = jObject.getString(COUNTY_CH_NAME);
			}
			//州英文
			if(jObject.has(COUNTY_EN_NAME)){
				this.county_enname = jObject.getString(COUNTY_EN_NAME);
			}
			//区域
			if(jObject.has(AREA_CH_NAME)){
				this.area_chname = jObject.getString(AREA_CH_NAME);
			}
			//区域英文
			if(jObject.has(AREA_EN_NAME)){
				this.area_enname = jObject.getString(AREA_EN_NAME);
			}
			//税
			if(jObject.has(TAX)){
				this.tax = jObject.getString(TAX);
			}
			//管理费
			if(jObject.has(MANAGING_FEE)){
				this.managingfee = jObject.getString(MANAGING_FEE);
			}
			//中文简介
			if(jObject.has(CH_INTRO)){
				this.chintro = jObject.getString(CH_INTRO);
			}
			//英文简介
			if(jObject.has(EN_INTRO)){
				this.enintro = jObject.getString(EN_INTRO);
			}
			
			//经纪人
			if(jObject.has(AGENTS)){
				// Parsed agents are appended to the existing list and nothing clears it first, so
				// calling fromJSONObject twice with the same payload lists every agent twice.
				JSONArray jArray = jObject.getJSONArray(AGENTS);
				int num = jArray.length();
				if(num>0){
					for(int i=0;i<num;i++){
						Agent agent = new Agent();
						// Each array element must itself be a JSON object; any other kind throws
						// and stops both this loop and all later keys.
						agent.fromJSONObject(jArray.getJSONObject(i));
						agents.add(agent);
					}
				}
			}
			//图片
			if(jObject.has(IMGS)){
				JSONArray jArray = jObject.getJSONArray(IMGS);
				int num = jArray.length();
				if(num>0){
					for(int i=0;i<num;i++){
						HImg img = new HImg();
						img.fromJSONObject(jArray.getJSONObject(i));
						imgs.add(img);
					}
				}
			}
			
			//视频
			if(jObject.has(VIDEOS)){
				JSONArray jArray = jObject.getJSONArray(VIDEOS);
				int num = jArray.length();
				if(num>0){
					for(int i=0;i<num;i++){
						HVideo video = new HVideo();
						video.fromJSONObject(jArray.getJSONObject(i));
						videos.add(video);
					}
				}
			}
			
			//是否收藏
			if(jObject.has(IS_MARK)){
				// Same 1-means-true rule as recommend, stored in a boxed Boolean.
				if(1 == jObject.getInt(IS_MARK)){
					this.isMark = true;
				}else{
					this.isMark = false;
				}
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	//需要添加数据
	public JSONObject toJSONObject(){
		JSONObject jObject = new JSONObject();

		return jObject;
	}

	/**
	 * Picture entry filled key by key, so missing keys leave the strings null and type at 0, not
	 * at IMGTYPE_NOTSPECIFIED.
	 */
	public static class HImg implements Serializable{
		private static final String IMG = "shortcut";
		private static final String TYPE = "img_type";
		private static final String IMG_URL = "img_url_web";
		private static final String INTRO = "img_chintro";
		
		public static final int IMGTYPE_NOTSPECIFIED=99;
		
		public static final int IMGTYPE_NORMAL_BEDROOMNEW=1;
		public static final int IMGTYPE_NORMAL_COOKING=2;
		public static final int IMGTYPE_NORMAL_LOURNGE=3;
		public static final int IMGTYPE_NORMAL_OTHER=4;

		/**
		 * Panorama codes are the normal codes plus 10, e.g. 1 for a normal shot of a room type and
		 * 11 for its panorama.
		 */
		public static final int IMGTYPE_PANO_BEDROOMNEW=11;
		public static final int IMGTYPE_PANO_COOKING=12;
		public static final int IMGTYPE_PANO_LOURNGE=13;
		public static final int IMGTYPE_PANO_OTHER=14;

		public String shortcut;
		public int type;
		public String img_url;
		public String intro;
		
		public void fromJSONObject(JSONObject jObject){
			try {
				//缩略图
				if(jObject.has(IMG)){
					this.shortcut = jObject.getString(IMG);
				}
				//图片类型
				if(jObject.has(TYPE)){
					this.type = jObject.getInt(TYPE);
				}
				//源图片
				if(jObject.has(IMG_URL)){
					this.img_url = jObject.getString(IMG_URL);
				}
				//图片简介
				if(jObject.has(INTRO)){
					this.intro = jObject.getString(INTRO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Video entry shared by House and other beans; its fields stay null until the constructor or
	 * fromJSONObject sets them.
	 */
	public static class HVideo implements Serializable{
		private static final String IMG = "shortcut";
		private static final String TYPE = "video_type";
		private static final String VIDEO = "video_url";
		
		public static final int VIDEOTYPE_NOTSPECIFIED=99;
		
		public static final int VIDEOTYPE_NORMAL=1;
		public static final int VIDEOTYPE_PANOVIDEO=2;
		public static final int VIDEOTYPE_VIRTUALTOUR=3;

		/**
		 * Read with getString, so a numeric video_type of 2 arrives as the text "2" and must be
		 * parsed before comparing with the int constants.
		 */
		public String type;
		
		public String img_url;//缩略图的url地址。
		public String video_url;
		
		public HVideo(){
			
		}

		public HVideo(String img, String video) {
			img_url = img;
			video_url = video;
		}
		public void fromJSONObject(JSONObject jObject){


			try {
				//缩略图
				if(jObject.has(IMG)){
					this.img_url = jObject.getString(IMG);
				}
				//视频类型
				if(jObject.has(TYPE)){
					this.type = jObject.getString(TYPE);
				}
				//源视频
				if(jObject.has(VIDEO)){
					this.video_url = jObject.getString(VIDEO);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}


	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getChname() {
		return chname;
	}
	public void setChname(String chname) {
		this.chname = chname;
	}
	public String getEnname() {
		return enname;
	}
	public void setEnname(String enname) {
		this.enname = enname;
	}
	public Double getPrice_usd() {
		return price_usd;
	}
	public void setPrice_usd(Double price_usd) {
		this.price_usd = price_usd;
	}
	public String getSqnum() {
		return sqnum;
	}
	public void setSqnum(String sqnum) {
		this.sqnum = sqnum;
	}
	public int getRoomcnt() {
		return roomcnt;
	}
	public void setRoomcnt(int roomcnt) {
		this.roomcnt = roomcnt;
	}
	public Double getSize() {
		return size;
	}
	/**
	 * Unboxes into the primitive field, so passing null throws NullPointerException;
	 * setSize(double) below takes the primitive directly.
	 */
	public void setSize(Double size) {
		this.size = size;
	}
	public String getUnitprice_usd() {
		return unitprice_usd;
	}
	public void setUnitprice_usd(String unitprice_usd) {
		this.unitprice_usd = unitprice_usd;
	}
	public int getEstate_type() {
		return estate_type;
	}
	/**
	 * Changes only the code; estate_type_string keeps whatever label was last set and must be
	 * updated separately.
	 */
	public void setEstate_type(int estate_type) {
		this.estate_type = estate_type;
	}
	public int getBuildyear() {
		return buildyear;
	}
	public void setBuildyear(int buildyear) {
		this.buildyear = buildyear;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	/**
	 * Returns the same flag as isRecommend, boxed.
	 */
	public Boolean getRecommend() {
		return recommend;
	}
	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}
	public String getCity_chname() {
		return city_chname;
	}
	public void setCity_chname(String city_chname) {
		this.city_chname = city_chname;
	}
	public String getCity_enname() {
		return city_enname;
	}
	public void setCity_enname(String city_enname) {
		this.city_enname = city_enname;
	}
	public String getCounty_chname() {
		return county_chname;
	}
	public void setCounty_chname(String county_chname) {
		this.county_chname = county_chname;
	}
	public String getCounty_enname() {
		return county_enname;
	}
	public void setCounty_enname(String county_enname) {
		this.county_enname = county_enname;
	}
	public String getArea_chname() {
		return area_chname;
	}
	public void setArea_chname(String area_chname) {
		this.area_chname = area_chname;
	}
	public String getArea_enname() {
		return area_enname;
	}
	public void setArea_enname(String area_enname) {
		this.area_enname = area_enname;
	}
	public String getManagingfee() {
		return managingfee;
	}
	public void setManagingfee(String managingfee) {
		this.managingfee = managingfee;
	}
	public void setSize(double size) {
		this.size = size;
	}
	public String getTax() {
		return tax;
	}
	public void setTax(String tax) {
		this.tax = tax;
	}
	public String getEstate_type_string() {
		return estate_type_string;
	}
	public void setEstate_type_string(String estate_type_string) {
		this.estate_type_string = estate_type_string;
	}

	public Boolean getIsMark() {
		return isMark;
	}
	public void setIsMark(Boolean isMark) {
		this.isMark = isMark;
	}
	public boolean isRecommend() {
		return recommend;
	}

	public String getChintro() {
		return chintro;
	}

	public void setChintro(String chintro) {
		this.chintro = chintro;
	}

	public String getEnintro() {
		return enintro;
	}

	public void setEnintro(String enintro) {
		this.enintro = enintro;
	}

	/**
	 * Hands out the live list, so callers that add or remove agents change this house directly.
	 */
	public ArrayList<Agent> getAgents() {
		return agents;
	}

	/**
	 * Replaces the list reference; a later fromJSONObject call appends into the list passed here.
	 */
	public void setAgents(ArrayList<Agent> agents) {
		this.agents = agents;
	}

	public ArrayList<HImg> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<HImg> imgs) {
		this.imgs = imgs;
	}

	public ArrayList<HVideo> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<HVideo> videos) {
		this.videos = videos;
	}
}
