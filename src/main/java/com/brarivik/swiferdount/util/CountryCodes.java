/*
 * Converts between two-letter country codes and English country names. getCountryName reads a
 * static map that is filled on first use, and upper-cases the code so lookups ignore case.
 * getCountryCode goes the other way: it scans a string-array resource whose entries hold a code
 * and a name separated by a comma.
 */
package com.brarivik.swiferdount.util;

import android.content.Context;
import android.text.TextUtils;

import com.brarivik.swiferdount.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryCodes {

    /**
     * Null until the first getCountryName call; after that it is built once and reused for the
     * life of the process.
     */
    private static Map<String, String> countryCodes;

    /**
     * A null or empty code gives an empty string, and a code not in the map gives null, so callers
     * get two different results for no match. For example, "us" becomes "US" and returns "United
     * States".
     */
    public static String getCountryName(String code) {
        initCountryMap();
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        // Locale.ROOT keeps upper-casing independent of the device language; under a Turkish
        // locale, for example, a lowercase i would otherwise become a dotted capital and miss keys
        // such as "IN".
        return countryCodes.get(code.toUpperCase(Locale.ROOT));
    }

    /**
     * Returns at once when the map already exists, so the puts below run only on the first call.
     */
    private static void initCountryMap() {
        if (countryCodes != null) {
            return;
        }

        // Keys are two upper-case letters to match the upper-casing in getCountryName; a
        // lower-case key here could never be found.
        countryCodes = new HashMap<>();
        countryCodes.put("AD", "Andorra");
        countryCodes.put("AE", "United Arab Emirates");
        countryCodes.put("AF", "Afghanistan");
        countryCodes.put("AG", "Antigua and Barbuda");
        countryCodes.put("AI", "Anguilla");
        countryCodes.put("AL", "Albania");
        countryCodes.put("AM", "Armenia");
        countryCodes.put("AO", "Angola");
        countryCodes.put("AR", "Argentina");
        countryCodes.put("AT", "Austria");
        countryCodes.put("AU", "Australia");
        countryCodes.put("AZ", "Azerbaijan");
        countryCodes.put("BB", "Barbados");
        countryCodes.put("BD", "Bangladesh");
        countryCodes.put("BE", "Belgium");
        countryCodes.put("BF", "Burkina-faso");
        countryCodes.put("BG", "Bulgaria");
        countryCodes.put("BH", "Bahrain");
        countryCodes.put("BI", "Burundi");
        countryCodes.put("BJ", "Benin");
        countryCodes.put("BL", "Palestine");
        countryCodes.put("BM", "Bermuda Is.");
        countryCodes.put("BN", "Brunei");
        countryCodes.put("BO", "Bolivia");
        countryCodes.put("BR", "Brazil");
        countryCodes.put("BS", "Bahamas");
        countryCodes.put("BW", "Botswana");
        countryCodes.put("BY", "Belarus");
        countryCodes.put("BZ", "Belize");
        countryCodes.put("CA", "Canada");
        countryCodes.put("CF", "Central African Republic");
        countryCodes.put("CG", "Congo");
        countryCodes.put("CH", "Switzerland");
        countryCodes.put("CK", "Cook Is.");
        countryCodes.put("CL", "Chile");
        countryCodes.put("CM", "Cameroon");
        countryCodes.put("CN", "China");
        countryCodes.put("CO", "Colombia");
        countryCodes.put("CR", "Costa Rica");
        // Keys are unique, but names need not be; getCountryName reads only by key, so the names
        // here have no bearing on getCountryCode.
        countryCodes.put("CS", "Czech");
        countryCodes.put("CU", "Cuba");
        countryCodes.put("CY", "Cyprus");
        countryCodes.put("CZ", "Czech Republic");
        countryCodes.put("DE", "Germany");
        countryCodes.put("DJ", "Djibouti");
        countryCodes.put("DK", "Denmark");
        countryCodes.put("DO", "Dominica Rep.");
        countryCodes.put("DZ", "Algeria");
        countryCodes.put("EC", "Ecuador");
        countryCodes.put("EE", "Estonia");
        countryCodes.put("EG", "Egypt");
        countryCodes.put("ES", "Spain");
        countryCodes.put("ET", "Ethiopia");
        countryCodes.put("FI", "Finland");
        countryCodes.put("FJ", "Fiji");
        countryCodes.put("FR", "France");
        countryCodes.put("GA", "Gabon");
        countryCodes.put("GB", "United Kiongdom");
        countryCodes.put("GD", "Grenada");
        countryCodes.put("GE", "Georgia");
        countryCodes.put("GF", "French Guiana");
        countryCodes.put("GH", "Ghana");
        countryCodes.put("GI", "Gibraltar");
        countryCodes.put("GM", "Gambia");
        countryCodes.put("GN", "Guinea");
        countryCodes.put("GR", "Greece");
        countryCodes.put("GT", "Guatemala");
        countryCodes.put("GU", "Guam");
        countryCodes.put("GY", "Guyana");
        countryCodes.put("HK", "Hongkong");
        countryCodes.put("HN", "Honduras");
        countryCodes.put("HT", "Haiti");
        countryCodes.put("HU", "Hungary");
        countryCodes.put("ID", "Indonesia");
        countryCodes.put("IE", "Ireland");
        countryCodes.put("IL", "Israel");
        countryCodes.put("IN", "India");
        countryCodes.put("IQ", "Iraq");
        countryCodes.put("IR", "Iran");
        countryCodes.put("IS", "Iceland");
        countryCodes.put("IT", "Italy");
        countryCodes.put("JM", "Jamaica");
        countryCodes.put("JO", "Jordan");
        countryCodes.put("JP", "Japan");
        countryCodes.put("KE", "Kenya");
        countryCodes.put("KG", "Kyrgyzstan");
        countryCodes.put("KH", "Kampuchea (Cambodia )");
        countryCodes.put("KP", "North Korea");
        countryCodes.put("KR", "Korea");
        countryCodes.put("KT", "Republic of Ivory Coast");
        countryCodes.put("KW", "Kuwait");
        countryCodes.put("KZ", "Kazakstan");
        countryCodes.put("LA", "Laos");
        countryCodes.put("LB", "Lebanon");
        countryCodes.put("LC", "St.Lucia");
        countryCodes.put("LI", "Liechtenstein");
        countryCodes.put("LK", "Sri Lanka");
        countryCodes.put("LR", "Liberia");
        countryCodes.put("LS", "Lesotho");
        countryCodes.put("LT", "Lithuania");
        countryCodes.put("LU", "Luxembourg");
        countryCodes.put("LV", "Latvia");
        countryCodes.put("LY", "Libya");
        countryCodes.put("MA", "Morocco");
        countryCodes.put("MC", "Monaco");
        countryCodes.put("MD", "Moldova, Republic of");
        countryCodes.put("MG", "Madagascar");
        countryCodes.put("ML", "Mali");
        countryCodes.put("MM", "Burma");
        countryCodes.put("MN", "Mongolia");
        countryCodes.put("MO", "Macao");
        countryCodes.put("MS", "Montserrat Is");
        countryCodes.put("MT", "Malta");
        countryCodes.put("MU", "Mauritius");
        countryCodes.put("MV", "Maldives");
        countryCodes.put("MW", "Malawi");
        countryCodes.put("MX", "Mexico");
        countryCodes.put("MY", "Malaysia");
        countryCodes.put("MZ", "Mozambique");
        countryCodes.put("NA", "Namibia");
        countryCodes.put("NE", "Niger");
        countryCodes.put("NG", "Nigeria");
        countryCodes.put("NI", "Nicaragua");
        countryCodes.put("NL", "Netherlands");
        countryCodes.put("NO", "Norway");
        countryCodes.put("NP", "Nepal");
        countryCodes.put("NR", "Nauru");
        countryCodes.put("NZ", "New Zealand");
        countryCodes.put("OM", "Oman");
        countryCodes.put("PA", "Panama");
        countryCodes.put("PE", "Peru");
        countryCodes.put("PF", "French Polynesia");
        countryCodes.put("PG", "Papua New Cuinea");
        countryCodes.put("PH", "Philippines");
        countryCodes.put("PK", "Pakistan");
        countryCodes.put("PL", "Poland");
        countryCodes.put("PR", "Puerto Rico");
        countryCodes.put("PT", "Portugal");
        countryCodes.put("PY", "Paraguay");
        countryCodes.put("QA", "Qatar");
        countryCodes.put("RO", "Romania");
        countryCodes.put("RU", "Russia");
        countryCodes.put("SA", "Saudi Arabia");
        countryCodes.put("SB", "Solomon Is");
        countryCodes.put("SC", "Seychelles");
        countryCodes.put("SD", "Sudan");
        countryCodes.put("SE", "Sweden");
        countryCodes.put("SG", "Singapore");
        countryCodes.put("SI", "Slovenia");
        countryCodes.put("SK", "Slovakia");
        countryCodes.put("SL", "Sierra Leone");
        countryCodes.put("SM", "San Marino");
        countryCodes.put("SN", "Senegal");
        countryCodes.put("SO", "Somali");
        countryCodes.put("SR", "Suriname");
        countryCodes.put("ST", "Sao Tome and Principe");
        countryCodes.put("SV", "EI Salvador");
        countryCodes.put("SY", "Syria");
        countryCodes.put("SZ", "Swaziland");
        countryCodes.put("TD", "Chad");
        countryCodes.put("TG", "Togo");
        countryCodes.put("TH", "Thailand");
        countryCodes.put("TJ", "Tajikstan");
        countryCodes.put("TM", "Turkmenistan");
        countryCodes.put("TN", "Tunisia");
        countryCodes.put("TO", "Tonga");
        countryCodes.put("TR", "Turkey");
        countryCodes.put("TT", "Trinidad and Tobago");
        countryCodes.put("TW", "Taiwan");
        countryCodes.put("TZ", "Tanzania");
        countryCodes.put("UA", "Ukraine");
        countryCodes.put("UG", "Uganda");
        countryCodes.put("US", "United States");
        countryCodes.put("UY", "Uruguay");
        countryCodes.put("UZ", "Uzbekistan");
        countryCodes.put("VC", "Saint Vincent");
        countryCodes.put("VE", "Venezuela");
        countryCodes.put("VN", "Vietnam");
        countryCodes.put("YE", "Yemen");
        countryCodes.put("YU", "Yugoslavia");
        countryCodes.put("ZA", "South Africa");
        countryCodes.put("ZM", "Zambia");
        countryCodes.put("ZR", "Zaire");
        // Codes not listed in these puts make getCountryName return null.
        countryCodes.put("ZW", "Zimbabwe");
    }

    /**
     * Scans the resource array in order and returns the code part of the first entry whose name
     * matches country. The match ignores case and surrounding spaces on both sides. For an entry
     * "US,United States" and a country of " united states ", the trimmed names match and "US" is
     * returned; an empty array or no match returns null.
     */
    public static String getCountryCode(Context context, String country) {
        String[] codes = context.getResources().getStringArray(R.array.array_country_codes);
        for (int i = 0; i < codes.length; i++) {
            // Only the first two comma-separated parts are read; an entry with no comma throws at
            // entry[1], and a name containing a comma is cut at it.
            String[] entry = codes[i].split(",");
            // country must not be null, since trim is called on it for each entry.
            if (entry[1].trim().equalsIgnoreCase(country.trim())) {
                // Returned as stored, with no trimming, unlike the name side of the comparison.
                return entry[0];
            }
        }
        return null;
    }
}
