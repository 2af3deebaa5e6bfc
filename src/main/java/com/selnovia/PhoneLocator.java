/*
 * Resolves a phone number to a location string, optionally followed by a carrier label.
 * queryLocation strips a country-code prefix and checks the special asset for an exact match
 * first. A number getCarrier recognises as mobile is then looked up by its first seven digits:
 * first in a local file named by its three-digit prefix, then in a gzip asset of that name whose
 * letter codes index the provinces and citiesByProvince tables. Numbers starting with 0 are
 * resolved by area code through the phone asset. Both text assets are parsed once into lists held
 * by the shared instance from getInstance.
 */
package com.selnovia;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class PhoneLocator {
	/**
	 * Shared instance; getInstance creates it on first call without synchronization, and Context
	 * arguments passed on later calls are ignored.
	 */
	private static PhoneLocator instance;
	public Context context;

	/**
	 * Four-digit prefixes under 170, consulted by getCarrier only after the three-digit lists
	 * miss; any other 170x number gets the generic virtual label.
	 */
	static final String[] mobileVirtualPrefixes = { "1705", "1703", "1706" };
	static final String[] telecomVirtualPrefixes = { "1700", "1701", "1702" };
	static final String[] unicomVirtualPrefixes = { "1707", "1708", "1709" };
	/**
	 * Three-digit prefixes; getCarrier tries these three lists in the order mobile, telecom,
	 * unicom and returns the label of the first match.
	 */
	static final String[] mobilePrefixes = { "134", "135", "136", "137", "138", "139", "147", "150", "151", "152",
			"157", "158", "159", "182", "183", "184", "187", "188", "178" };
	static final String[] telecomPrefixes = { "133", "153", "180", "181", "189", "177" };
	static final String[] unicomPrefixes = { "130", "131", "132", "145", "155", "156", "185", "186", "176" };
	/**
	 * Indexed by the first letter code after a segment in the gzip assets; the first 27 entries
	 * line up with citiesByProvince, and the last four have no city table, so queryLocation
	 * reports only the province name for them.
	 */
	static final String[] provinces = { "河北", "山东", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "陕西", "山西", "福建", "广东",
			"河南", "四川", "湖南", "湖北", "安徽", "江西", "海南", "云南", "贵州", "甘肃", "青海", "宁夏", "内蒙古", "西藏",
			"广西", "新疆", "北京", "天津", "上海", "重庆" };
	static final String[] hebeiCities = { "石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口", "承德", "廊坊", "衡水", "沧州" };
	static final String[] shandongCities = { "济南", "青岛", "淄博", "枣庄", "东营", "潍坊", "烟台", "威海", "济宁", "泰安", "日照",
			"莱芜", "临沂", "德州", "聊城", "滨州", "菏泽" };
	static final String[] liaoningCities = { "沈阳", "大连", "鞍山", "抚顺", "本溪", "丹东", "盘锦", "阜新", "辽阳", "铁岭", "朝阳",
			"营口", "锦州", "葫芦岛" };
	static final String[] jilinCities = { "长春", "白城", "松原", "吉林", "四平", "辽源", "通化", "白山", "延边" };
	static final String[] heilongjiangCities = { "哈尔滨", "齐齐哈尔", "鹤岗", "双鸭山", "伊春", "牡丹江", "七台河", "黑河", "绥化",
			"佳木斯", "鸡西", "大庆", "大兴安岭" };
	static final String[] jiangsuCities = { "南京", "徐州", "连云港", "淮安", "宿迁", "盐城", "扬州", "泰州", "南通", "镇江", "常州",
			"无锡", "苏州" };
	static final String[] zhejiangCities = { "杭州", "宁波", "温州", "嘉兴", "湖州", "绍兴", "金华", "衢州", "舟山", "台州", "丽水" };
	static final String[] shaanxiCities = { "西安", "铜川", "宝鸡", "咸阳", "渭南", "延安", "汉中", "榆林", "安康", "商洛" };
	static final String[] shanxiCities = { "太原", "大同", "阳泉", "长治", "晋城", "朔州", "晋中", "运城", "忻州", "临汾", "吕梁" };
	static final String[] fujianCities = { "福州", "厦门", "三明", "莆田", "泉州", "漳州", "南平", "龙岩", "宁德" };
	static final String[] guangdongCities = { "广州", "深圳", "珠海", "汕头", "韶关", "河源", "梅州", "汕尾", "东莞", "中山", "江门",
			"佛山", "阳江", "湛江", "茂名", "肇庆", "清远", "潮州", "揭阳", "云浮", "惠州" };
	static final String[] henanCities = { "郑州", "开封", "洛阳", "平顶山", "焦作", "鹤壁", "新乡", "安阳", "濮阳", "许昌", "漯河",
			"三门峡", "南阳", "商丘", "信阳", "周口", "驻马店", "济源" };
	static final String[] sichuanCities = { "成都", "自贡", "攀枝花", "泸州", "德阳", "绵阳", "广元", "遂宁", "内江", "乐山", "南充",
			"宜宾", "广安", "达州", "眉山", "雅安", "巴中", "资阳", "阿坝", "甘孜", "凉山" };
	static final String[] hunanCities = { "长沙", "株洲", "湘潭", "衡阳", "邵阳", "岳阳", "常德", "张家界", "益阳", "郴州", "永州", "怀化",
			"娄底", "吉首" };
	static final String[] hubeiCities = { "武汉", "黄石", "襄阳", "十堰", "荆州", "宜昌", "荆门", "鄂州", "孝感", "黄冈", "咸宁", "随州",
			"恩施", "江汉" };
	static final String[] anhuiCities = { "合肥", "芜湖", "蚌埠", "淮南", "马鞍山", "淮北", "铜陵", "安庆", "黄山", "滁州", "阜阳", "宿州",
			"巢湖", "六安", "毫州", "池州", "宣城" };
	static final String[] jiangxiCities = { "南昌", "景德镇", "萍乡", "九江", "新余", "鹰潭", "赣州", "吉安", "宜春", "抚州", "上饶" };
	static final String[] hainanCities = { "海口", "三亚", "琼山", "文昌", "琼海", "万宁", "五指山", "东方", "儋州" };
	static final String[] yunnanCities = { "昆明", "曲靖", "玉溪", "保山", "昭通", "思茅", "临沧", "丽江", "文山", "红河", "西双版纳",
			"楚雄", "大理", "德宏", "怒江", "迪庆" };
	static final String[] guizhouCities = { "贵阳", "六盘水", "遵义", "安顺", "铜仁", "毕节", "黔西南", "黔东南", "黔南" };
	static final String[] gansuCities = { "兰州", "金昌", "白银", "天水", "嘉峪关", "武威", "张掖", "平凉", "酒泉", "庆阳", "定西", "陇南",
			"甘南", "临夏" };
	static final String[] qinghaiCities = { "西宁", "海东", "海北", "海南", "果洛", "玉树", "海西", "格尔木", "黄南", "海晏", "共和" };
	static final String[] ningxiaCities = { "银川", "石嘴山", "吴忠", "固原", "中卫" };
	static final String[] innerMongoliaCities = { "呼和浩特", "包头", "乌海", "赤峰", "通辽", "鄂尔多斯", "呼伦贝尔", "乌兰察布", "锡林郭勒",
			"巴彦淖尔", "阿拉善", "兴安盟" };
	static final String[] tibetCities = { "拉萨", "那曲", "昌都", "山南", "日喀则", "阿里", "林芝" };
	static final String[] guangxiCities = { "南宁", "柳州", "桂林", "梧州", "北海", "防城港", "钦州", "贵港", "玉林", "百色", "贺州",
			"河池", "来宾", "崇左" };
	static final String[] xinjiangCities = { "乌鲁木齐", "克拉玛依", "石河子", "阿拉尔", "图木舒克", "五家渠", "吐鲁番", "哈密", "和田", "阿克苏",
			"喀什", "克州", "库尔勒", "昌吉", "博乐", "伊犁", "塔城", "阿勒泰", "奎屯" };
	/**
	 * Row i holds the cities of provinces[i] for i below 27; the second letter code picks the
	 * column.
	 */
	static final String[][] citiesByProvince = { hebeiCities, shandongCities, liaoningCities, jilinCities, heilongjiangCities,
			jiangsuCities, zhejiangCities, shaanxiCities, shanxiCities, fujianCities, guangdongCities, henanCities,
			sichuanCities, hunanCities, hubeiCities, anhuiCities, jiangxiCities, hainanCities, yunnanCities,
			guizhouCities, gansuCities, qinghaiCities, ningxiaCities, innerMongoliaCities, tibetCities, guangxiCities,
			xinjiangCities };

	/**
	 * Parsed lines of the phone and special assets, filled lazily on first use and searched
	 * linearly, so the first line with a given key wins.
	 */
	private List phoneEntries = new ArrayList();
	private List specialEntries = new ArrayList();

	private PhoneLocator(Context c) {
		// Keeps the application context rather than the one passed in, so the long-lived shared
		// instance does not hold the caller's context.
		this.context = c.getApplicationContext();
	}

	public static PhoneLocator getInstance(Context c) {
		if (instance == null) {
			instance = new PhoneLocator(c);
		}
		return instance;
	}

	/**
	 * Leaves context null; queryLocation's asset reads then throw, and queryLocation returns an
	 * empty string.
	 */
	public PhoneLocator() {
	}

	/**
	 * Returns the number in carrier-recognised form, or null for null input, input under seven
	 * characters, or a number getCarrier cannot place. After the country code is stripped, a
	 * 16-character string starting with 1 whose sixth character is 1 loses its first five
	 * characters, e.g. 1234513812345678 becomes 13812345678.
	 */
	static final String normalizeMobileNumber(String s) {
		if (s == null || s.length() < 7) {
			return null;
		}
		s = stripCountryCode(s);
		if (s.length() == 16 && s.startsWith("1") && s.substring(5, 6).equals("1")) {
			s = s.substring(5);
		}
		if (getCarrier(s).length() <= 0)
			return null;
		return s;
	}

	/**
	 * Returns an empty string for null, fewer than three characters or an unknown prefix. A number
	 * starting 170 is matched on its first four digits: 1705 gives the same label as
	 * mobilePrefixes, while 1704 or a bare 170 gets the virtual label.
	 */
	public static String getCarrier(String number) {
		if (number == null || number.length() < 3) {
			return "";
		}
		for (String prefix : mobilePrefixes) {
			if (number.startsWith(prefix)) {
				return "移动";
			}
		}
		for (String prefix : telecomPrefixes) {
			if (number.startsWith(prefix)) {
				return "电信";
			}
		}
		for (String prefix : unicomPrefixes) {
			if (number.startsWith(prefix)) {
				return "联通";
			}
		}
		if (number.startsWith("170")) {
			if (number.length() > 3) {
				for (String prefix : mobileVirtualPrefixes) {
					if (prefix.equals(number.substring(0, 4))) {
						return "移动";
					}
				}
				for (String prefix : telecomVirtualPrefixes) {
					if (prefix.equals(number.substring(0, 4))) {
						return "电信";
					}
				}
				for (String prefix : unicomVirtualPrefixes) {
					if (prefix.equals(number.substring(0, 4))) {
						return "联通";
					}
				}
				return "虚拟";
			}
			return "虚拟";
		}
		return "";
	}

	/**
	 * Removes +86, 0086, or 86 when it is followed by 0 or 1, then drops the leading zero of 01
	 * unless it begins 010. E.g. +8613812345678 and 013812345678 both become 13812345678,
	 * 8601012345678 becomes 01012345678, and 8655 is left alone.
	 */
	private static String stripCountryCode(String s) {
		if (s == null) {
			return null;
		}
		if (s.startsWith("+86")) {
			s = s.substring(3);
		} else if (s.startsWith("86")) {
			if (s.startsWith("860") || s.startsWith("861"))
				s = s.substring(2);
		} else if (s.startsWith("0086")) {
			s = s.substring(4);
		}
		if (s.startsWith("01") && !s.startsWith("010")) {
			s = s.substring(1);
		}
		return s;
	}

	/**
	 * Looks for an override in a plain-text file under QueryActivity.selfLocationDir, named by the
	 * first three digits of code. code needs at least seven characters, and the four after the
	 * prefix are the segment searched for. The result is the text after the first occurrence of
	 * the segment up to the next CRLF or the end. It is null when the file is absent, the segment
	 * is missing or reading fails.
	 */
	private static String readLocalRecord(String code) {
		String location = null;
		String areaCode = code.substring(0, 3);
		String number = code.substring(3, 7);
		File localFile = new File(QueryActivity.selfLocationDir + areaCode);
		boolean localExists = localFile.exists();
		if (localExists) {
			InputStreamReader isr;
			BufferedReader br;
			FileInputStream fis;
			try {
				fis = new FileInputStream(localFile);
				isr = new InputStreamReader(fis);
				br = new BufferedReader(isr);
				char text[] = new char[fis.available()];
				br.read(text);
				String content = new String(text);
				content = content.trim();
				int index = content.indexOf(number);
				if (index >= 0) {
					content = content.substring(index + number.length());
					index = content.indexOf("\r\n");
					if (index > 0) {
						location = content.substring(0, index);
					} else {
						location = content.substring(0);
					}
				}
				br.close();
				fis.close();
			} catch (IOException e) {
			}
		}
		return location;
	}

	/**
	 * Loads the special asset on the first call, decoding it as GBK and splitting each line at
	 * spaces into key and value. It returns the value whose key equals the whole number, or an
	 * empty string. A line without a space throws outside the IOException catch, and
	 * queryLocation's own catch turns that into an empty result.
	 */
	private String lookupSpecialArea(String number) {
		try {
			// An empty list means not yet loaded, so an asset with no lines is reread on every
			// call.
			if (specialEntries.size() == 0) {
				InputStream input = this.context.getAssets().open("special");
				BufferedReader reader = new BufferedReader(new InputStreamReader(input, "gbk"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split(" ");
					LookupEntry entry = new LookupEntry(this);
					entry.key = fields[0];
					entry.value = fields[1];
					specialEntries.add(entry);
				}
				reader.close();
				input.close();
			}

			Iterator iterator = specialEntries.iterator();
			while (iterator.hasNext()) {
				LookupEntry item = (LookupEntry) iterator.next();
				if (item.key.equals(number)) {
					return item.value;
				}
			}
		} catch (IOException e) {
		}
		return "";
	}

	/**
	 * Uses the same lazy load and linear search as lookupSpecialArea, over the phone asset keyed
	 * by area code; any exception, including a malformed line, yields an empty string.
	 */
	private String lookupPhoneArea(String code) {
		try {
			if (phoneEntries.size() == 0) {
				InputStream input = this.context.getAssets().open("phone");
				BufferedReader reader = new BufferedReader(new InputStreamReader(input, "gbk"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split(" ");
					LookupEntry entry = new LookupEntry(this);
					entry.key = fields[0];
					entry.value = fields[1];
					phoneEntries.add(entry);
				}
				reader.close();
				input.close();
			}

			Iterator iterator = phoneEntries.iterator();
			while (iterator.hasNext()) {
				LookupEntry item = (LookupEntry) iterator.next();
				if (item.key.equals(code)) {
					return item.value;
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	// Maps 'a'..'z' to 0..25 and uppercase letters to 26 onwards; -1 if not a single character.
	private static int letterIndex(String letter) {
		int index = -1;
		if (letter != null && letter.length() == 1) {
			// A one-character String's hashCode equals that character's value, so this reads the
			// char code; e.g. 'c' gives 2 and 'B' gives 27.
			int code = letter.hashCode();
			if (code >= 'a' && code <= 'z') {
				index = code - 'a';
			} else {
				index = code - 'A';
				index = index + 26;
			}
		}
		return index;
	}

	/**
	 * When exactOrShort is true, a mobile number must have exactly 11 digits and a landline at
	 * least nine characters, and the area-code prefix is omitted. When it is false, short mobile
	 * numbers are padded and landline results get the area code in front. includeCarrier appends a
	 * space and the carrier label to mobile results. Every failure, including exceptions thrown by
	 * helpers, produces an empty string.
	 */
	public final String queryLocation(String number, boolean exactOrShort, boolean includeCarrier) {
		try {
			if (number.length() < 3) {
				return "";
			}
			number = stripCountryCode(number);
			// The special list is matched before any mobile or landline handling, against the
			// number with only its country code removed.
			String location = lookupSpecialArea(number);
			if (location.length() > 0) {
				return location;
			}

			location = "";
			String mobile = normalizeMobileNumber(number);
			String carrier = getCarrier(mobile);
			// Pads or cuts a recognised mobile number to 11 digits so the seven-digit lookup works
			// on partial input, e.g. 1381234 becomes 13812340000.
			if ((carrier.length() > 0) && (!exactOrShort)) {
				while (mobile.length() < 11) {
					mobile += "0";
				}
				mobile = mobile.substring(0, 11);
			}
			// With exactOrShort true, a mobile number that is not exactly 11 digits skips this
			// branch. Since it starts with 1, it also misses the landline branch and ends at the
			// final empty return.
			if ((carrier.length() > 0) && (mobile.length() == 11)) {
				// A local file record takes precedence over the bundled asset.
				String localLocation = readLocalRecord(mobile);
				if (localLocation != null) {
					if (includeCarrier) {
						localLocation = localLocation + " " + carrier;
					}
					return localLocation;
				}
				String areaCode = mobile.substring(0, 3);
				String segment = mobile.substring(3, 7);
				String content = "";
				try {
					// The asset shares its name with the three-digit prefix; a missing or
					// unreadable asset leaves content empty, so the result falls to the
					// no-location case below.
					InputStream input = this.context.getAssets().open(areaCode);
					GZIPInputStream gz = new GZIPInputStream(input);
					BufferedReader reader = new BufferedReader(new InputStreamReader(gz));
					// Reads until the end of the stream, however far the data expands.
					StringBuilder text = new StringBuilder();
					char buffer[] = new char[1024];
					int read;
					while ((read = reader.read(buffer)) > 0) {
						text.append(buffer, 0, read);
					}
					content = text.toString();
					content = content.trim();
					reader.close();
					gz.close();
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each segment is followed by one or two letters encoding the province and city indexes.
				int index = content.indexOf(segment);
				if (index >= 0) {
					int provinceIndex = -1;
					int cityIndex = -1;
					// When the segment sits at the very end with only one letter after it, only
					// the province is decoded.
					if (index + 6 > content.length()) {
						provinceIndex = letterIndex(content.substring(index + 4, index + 5).substring(0, 1));
					} else {
						// E.g. a segment followed by bc gives province index 1 and city index 2 in
						// that province's row.
						String suffix = content.substring(index + 4, index + 6);
						provinceIndex = letterIndex(suffix.substring(0, 1));
						cityIndex = letterIndex(suffix.substring(1, 2));
					}
					if (provinceIndex >= 0) {
						location = provinces[provinceIndex];
						// Indexes 27 to 30 have no city row, so those stay province-only; a
						// province or city index beyond its array throws, and the outer catch
						// returns an empty string.
						if (provinceIndex < citiesByProvince.length) {
							if (cityIndex >= 0) {
								location = location + "." + citiesByProvince[provinceIndex][cityIndex];
							}
						}
					}
				}
				if (location.length() > 0) {
					// A decoded location containing 未知 counts as no location at all.
					if (location.contains("未知")) {
						return "";
					}
					if (includeCarrier)
						location = location + " " + carrier;
				} else if (includeCarrier) {
					// With no decoded location, the carrier alone is reported behind a fixed
					// unknown-location label when includeCarrier is set.
					return "未知归属地 " + carrier;
				} else {
					return "";
				}
				return location;
			} else if (number.substring(0, 1).equals("0")) {
				// Under exactOrShort, numbers shorter than nine characters are not looked up.
				if ((exactOrShort) && (number.length() < 9)) {
					return "";
				}
				String areaCode = "";
				if ((number.startsWith("01")) || (number.startsWith("02")))
					areaCode = number.substring(0, 3);
				else if (number.length() > 3) {
					areaCode = number.substring(0, 4);
				} else {
					return "";
				}
				location = lookupPhoneArea(areaCode);
				// Non-exact results are prefixed with the area code and a space, e.g. 0571
				// followed by the looked-up value.
				if ((location.length() > 0) && (!exactOrShort)) {
					location = areaCode + " " + location;
				}
				return location;
			}
		} catch (Exception ex) {
			return "";
		}

		return "";
	}
}
