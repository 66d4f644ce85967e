/*
 * Holds a fixed table of countries and their telephone calling codes as the text of one JSON
 * array, for a caller to parse. The array has 207 objects, each with an integer "id", a display
 * "Name" and a "CodeTelePhone" string of digits with no leading plus sign. The field is static
 * final and built only from string literals, so Java treats it as a compile-time constant and
 * copies its value into every class that reads it. Those classes must therefore be recompiled
 * after an edit.
 */
package com.privobex.prankcallapp.utils;

/**
 * The class has one public constant and no methods or declared constructor, so all of its use goes
 * through the static field without an instance.
 */
public class CountryCodeNameConstants {
    /**
     * The ids run from 1 to 207 with no gaps, in array order, so id n sits at array index n - 1;
     * that holds only while entries stay in this order. Codes are not unique: "1" appears for ids
     * 35, 155 and 198, so a code alone cannot be mapped back to one name. Most names begin with
     * U+00A0, a no-break space, but ids 1 and 138 to 141 do not. Neither String.trim nor
     * String.strip removes that character, so comparing names with typed text needs it stripped by
     * hand. Being one constant, the text must stay under 65535 bytes of modified UTF-8.
     */
    public static final String COUNTRIES_NAME_CODE = "[" +
            "{\"id\" : 1, \"Name\" : \"Afghanistan\", \"CodeTelePhone\" : \"93\"}, " +
            "{\"id\" : 2, \"Name\" : \"\u00a0Albania\", \"CodeTelePhone\" : \"355\"}, " +
            "{\"id\" : 3, \"Name\" : \"\u00a0Algeria\", \"CodeTelePhone\" : \"213\"}, " +
            "{\"id\" : 4, \"Name\" : \"\u00a0American Samoa\", \"CodeTelePhone\" : \"1684\"}, " +
            "{\"id\" : 5, \"Name\" : \"\u00a0Andorra\", \"CodeTelePhone\" : \"376\"}, " +
            "{\"id\" : 6, \"Name\" : \"\u00a0Angola\", \"CodeTelePhone\" : \"244\"}, " +
            "{\"id\" : 7, \"Name\" : \"\u00a0Anguilla\", \"CodeTelePhone\" : \"1264\"}, " +
            "{\"id\" : 8, \"Name\" : \"\u00a0Antigua and Barbuda\", \"CodeTelePhone\" : \"1268\"}, " +
            "{\"id\" : 9, \"Name\" : \"\u00a0Argentina\", \"CodeTelePhone\" : \"54\"}, " +
            "{\"id\" : 10, \"Name\" : \"\u00a0Armenia\", \"CodeTelePhone\" : \"374\"}, " +
            "{\"id\" : 11, \"Name\" : \"\u00a0Aruba\", \"CodeTelePhone\" : \"297\"}, " +
            "{\"id\" : 12, \"Name\" : \"\u00a0Australia\", \"CodeTelePhone\" : \"61\"}, " +
            "{\"id\" : 13, \"Name\" : \"\u00a0Austria\", \"CodeTelePhone\" : \"43\"}, " +
            "{\"id\" : 14, \"Name\" : \"\u00a0Azerbaijan\", \"CodeTelePhone\" : \"994\"}, " +
            "{\"id\" : 15, \"Name\" : \"\u00a0Bahamas\", \"CodeTelePhone\" : \"1242\"}, " +
            "{\"id\" : 16, \"Name\" : \"\u00a0Bahrain\", \"CodeTelePhone\" : \"973\"}, " +
            "{\"id\" : 17, \"Name\" : \"\u00a0Bangladesh\", \"CodeTelePhone\" : \"880\"}, " +
            "{\"id\" : 18, \"Name\" : \"\u00a0Barbados\", \"CodeTelePhone\" : \"1246\"}, " +
            "{\"id\" : 19, \"Name\" : \"\u00a0Belarus\", \"CodeTelePhone\" : \"375\"}, " +
            "{\"id\" : 20, \"Name\" : \"\u00a0Belgium\", \"CodeTelePhone\" : \"32\"}, " +
            "{\"id\" : 21, \"Name\" : \"\u00a0Belize\", \"CodeTelePhone\" : \"501\"}, " +
            "{\"id\" : 22, \"Name\" : \"\u00a0Benin\", \"CodeTelePhone\" : \"229\"}, " +
            "{\"id\" : 23, \"Name\" : \"\u00a0Bermuda\", \"CodeTelePhone\" : \"1441\"}, " +
            "{\"id\" : 24, \"Name\" : \"\u00a0Bhutan\", \"CodeTelePhone\" : \"975\"}, " +
            "{\"id\" : 25, \"Name\" : \"\u00a0Bolivia\", \"CodeTelePhone\" : \"591\"}, " +
            "{\"id\" : 26, \"Name\" : \"\u00a0Bosnia and Herzegovina\", \"CodeTelePhone\" : \"387\"}, " +
            "{\"id\" : 27, \"Name\" : \"\u00a0Botswana\", \"CodeTelePhone\" : \"267\"}, " +
            "{\"id\" : 28, \"Name\" : \"\u00a0Brazil\", \"CodeTelePhone\" : \"55\"}, " +
            "{\"id\" : 29, \"Name\" : \"\u00a0Brunei\", \"CodeTelePhone\" : \"673\"}, " +
            "{\"id\" : 30, \"Name\" : \"\u00a0Bulgaria\", \"CodeTelePhone\" : \"359\"}, " +
            "{\"id\" : 31, \"Name\" : \"\u00a0Burkina Faso\", \"CodeTelePhone\" : \"226\"}, " +
            "{\"id\" : 32, \"Name\" : \"\u00a0Burundi\", \"CodeTelePhone\" : \"257\"}, " +
            "{\"id\" : 33, \"Name\" : \"\u00a0Cambodia\", \"CodeTelePhone\" : \"855\"}, " +
            "{\"id\" : 34, \"Name\" : \"\u00a0Cameroon\", \"CodeTelePhone\" : \"237\"}, " +
            "{\"id\" : 35, \"Name\" : \"\u00a0Canada\", \"CodeTelePhone\" : \"1\"}, " +
            "{\"id\" : 36, \"Name\" : \"\u00a0Cape Verde\", \"CodeTelePhone\" : \"238\"}, " +
            "{\"id\" : 37, \"Name\" : \"\u00a0Cayman Islands\", \"CodeTelePhone\" : \"1345\"}, " +
            "{\"id\" : 38, \"Name\" : \"\u00a0Central African Republic\", \"CodeTelePhone\" : \"236\"}, " +
            "{\"id\" : 39, \"Name\" : \"\u00a0Chad\", \"CodeTelePhone\" : \"235\"}, " +
            "{\"id\" : 40, \"Name\" : \"\u00a0Chile\", \"CodeTelePhone\" : \"56\"}, " +
            "{\"id\" : 41, \"Name\" : \"\u00a0China\", \"CodeTelePhone\" : \"86\"}, " +
            "{\"id\" : 42, \"Name\" : \"\u00a0Colombia\", \"CodeTelePhone\" : \"57\"}, " +
            "{\"id\" : 43, \"Name\" : \"\u00a0Comoros\", \"CodeTelePhone\" : \"269\"}, " +
            "{\"id\" : 44, \"Name\" : \"\u00a0Congo\", \"CodeTelePhone\" : \"242\"}, " +
            "{\"id\" : 45, \"Name\" : \"\u00a0Congo Democratic Republic\", \"CodeTelePhone\" : \"243\"}, " +
            "{\"id\" : 46, \"Name\" : \"\u00a0Costa Rica\", \"CodeTelePhone\" : \"506\"}, " +
            "{\"id\" : 47, \"Name\" : \"\u00a0Cote D'Ivoire\", \"CodeTelePhone\" : \"225\"}, " +
            "{\"id\" : 48, \"Name\" : \"\u00a0Croatia\", \"CodeTelePhone\" : \"385\"}, " +
            "{\"id\" : 49, \"Name\" : \"\u00a0Cuba\", \"CodeTelePhone\" : \"53\"}, " +
            "{\"id\" : 50, \"Name\" : \"\u00a0Cyprus\", \"CodeTelePhone\" : \"357\"}, " +
            "{\"id\" : 51, \"Name\" : \"\u00a0Czech Republic\", \"CodeTelePhone\" : \"420\"}, " +
            "{\"id\" : 52, \"Name\" : \"\u00a0Denmark\", \"CodeTelePhone\" : \"45\"}, " +
            "{\"id\" : 53, \"Name\" : \"\u00a0Djibouti\", \"CodeTelePhone\" : \"253\"}, " +
            "{\"id\" : 54, \"Name\" : \"\u00a0Dominica\", \"CodeTelePhone\" : \"1767\"}, " +
            "{\"id\" : 55, \"Name\" : \"\u00a0Dominican Republic\", \"CodeTelePhone\" : \"1809\"}, " +
            "{\"id\" : 56, \"Name\" : \"\u00a0Ecuador\", \"CodeTelePhone\" : \"593\"}, " +
            "{\"id\" : 57, \"Name\" : \"\u00a0Egypt\", \"CodeTelePhone\" : \"20\"}, " +
            "{\"id\" : 58, \"Name\" : \"\u00a0El Salvador\", \"CodeTelePhone\" : \"503\"}, " +
            "{\"id\" : 59, \"Name\" : \"\u00a0Equatorial Guinea\", \"CodeTelePhone\" : \"240\"}, " +
            "{\"id\" : 60, \"Name\" : \"\u00a0Eritrea\", \"CodeTelePhone\" : \"291\"}, " +
            "{\"id\" : 61, \"Name\" : \"\u00a0Estonia\", \"CodeTelePhone\" : \"372\"}, " +
            "{\"id\" : 62, \"Name\" : \"\u00a0Ethiopia\", \"CodeTelePhone\" : \"251\"}, " +
            "{\"id\" : 63, \"Name\" : \"\u00a0Faroe Islands\", \"CodeTelePhone\" : \"298\"}, " +
            "{\"id\" : 64, \"Name\" : \"\u00a0Fiji\", \"CodeTelePhone\" : \"679\"}, " +
            "{\"id\" : 65, \"Name\" : \"\u00a0Finland\", \"CodeTelePhone\" : \"358\"}, " +
            "{\"id\" : 66, \"Name\" : \"\u00a0France\", \"CodeTelePhone\" : \"33\"}, " +
            "{\"id\" : 67, \"Name\" : \"\u00a0French Guiana\", \"CodeTelePhone\" : \"594\"}, " +
            "{\"id\" : 68, \"Name\" : \"\u00a0French Polynesia\", \"CodeTelePhone\" : \"689\"}, " +
            "{\"id\" : 69, \"Name\" : \"\u00a0Gabon\", \"CodeTelePhone\" : \"241\"}, " +
            "{\"id\" : 70, \"Name\" : \"\u00a0Gambia\", \"CodeTelePhone\" : \"220\"}, " +
            "{\"id\" : 71, \"Name\" : \"\u00a0Georgia\", \"CodeTelePhone\" : \"995\"}, " +
            "{\"id\" : 72, \"Name\" : \"\u00a0Germany\", \"CodeTelePhone\" : \"49\"}, " +
            "{\"id\" : 73, \"Name\" : \"\u00a0Ghana\", \"CodeTelePhone\" : \"233\"}, " +
            "{\"id\" : 74, \"Name\" : \"\u00a0Gibraltar\", \"CodeTelePhone\" : \"350\"}, " +
            "{\"id\" : 75, \"Name\" : \"\u00a0Greece\", \"CodeTelePhone\" : \"30\"}, " +
            "{\"id\" : 76, \"Name\" : \"\u00a0Greenland\", \"CodeTelePhone\" : \"299\"}, " +
            "{\"id\" : 77, \"Name\" : \"\u00a0Grenada\", \"CodeTelePhone\" : \"1473\"}, " +
            "{\"id\" : 78, \"Name\" : \"\u00a0Guadeloupe\", \"CodeTelePhone\" : \"590\"}, " +
            "{\"id\" : 79, \"Name\" : \"\u00a0Guatemala\", \"CodeTelePhone\" : \"502\"}, " +
            "{\"id\" : 80, \"Name\" : \"\u00a0Guinea Bissau\", \"CodeTelePhone\" : \"245\"}, " +
            "{\"id\" : 81, \"Name\" : \"\u00a0Guinea\", \"CodeTelePhone\" : \"224\"}, " +
            "{\"id\" : 82, \"Name\" : \"\u00a0Guyana\", \"CodeTelePhone\" : \"592\"}, " +
            "{\"id\" : 83, \"Name\" : \"\u00a0Haiti\", \"CodeTelePhone\" : \"509\"}, " +
            "{\"id\" : 84, \"Name\" : \"\u00a0Honduras\", \"CodeTelePhone\" : \"504\"}, " +
            "{\"id\" : 85, \"Name\" : \"\u00a0Hong Kong\", \"CodeTelePhone\" : \"852\"}, " +
            "{\"id\" : 86, \"Name\" : \"\u00a0Hungary\", \"CodeTelePhone\" : \"36\"}, " +
            "{\"id\" : 87, \"Name\" : \"\u00a0Iceland\", \"CodeTelePhone\" : \"354\"}, " +
            "{\"id\" : 88, \"Name\" : \"\u00a0India\", \"CodeTelePhone\" : \"91\"}, " +
            "{\"id\" : 89, \"Name\" : \"\u00a0Indonesia\", \"CodeTelePhone\" : \"62\"}, " +
            "{\"id\" : 90, \"Name\" : \"\u00a0Iran\", \"CodeTelePhone\" : \"98\"}, " +
            "{\"id\" : 91, \"Name\" : \"\u00a0Iraq\", \"CodeTelePhone\" : \"964\"}, " +
            "{\"id\" : 92, \"Name\" : \"\u00a0Ireland\", \"CodeTelePhone\" : \"353\"}, " +
            "{\"id\" : 93, \"Name\" : \"\u00a0Israel\", \"CodeTelePhone\" : \"972\"}, " +
            "{\"id\" : 94, \"Name\" : \"\u00a0Italy\", \"CodeTelePhone\" : \"39\"}, " +
            "{\"id\" : 95, \"Name\" : \"\u00a0Jamaica\", \"CodeTelePhone\" : \"1876\"}, " +
            "{\"id\" : 96, \"Name\" : \"\u00a0Japan\", \"CodeTelePhone\" : \"81\"}, " +
            "{\"id\" : 97, \"Name\" : \"\u00a0Jordan\", \"CodeTelePhone\" : \"962\"}, " +
            "{\"id\" : 98, \"Name\" : \"\u00a0Kenya\", \"CodeTelePhone\" : \"254\"}, " +
            "{\"id\" : 99, \"Name\" : \"\u00a0Kuwait\", \"CodeTelePhone\" : \"965\"}, " +
            "{\"id\" : 100, \"Name\" : \"\u00a0Kyrgyzstan\", \"CodeTelePhone\" : \"996\"}, " +
            "{\"id\" : 101, \"Name\" : \"\u00a0Laos\", \"CodeTelePhone\" : \"856\"}, " +
            "{\"id\" : 102, \"Name\" : \"\u00a0Latvia\", \"CodeTelePhone\" : \"371\"}, " +
            "{\"id\" : 103, \"Name\" : \"\u00a0Lebanon\", \"CodeTelePhone\" : \"961\"}, " +
            "{\"id\" : 104, \"Name\" : \"\u00a0Lesotho\", \"CodeTelePhone\" : \"266\"}, " +
            "{\"id\" : 105, \"Name\" : \"\u00a0Liberia\", \"CodeTelePhone\" : \"231\"}, " +
            "{\"id\" : 106, \"Name\" : \"\u00a0Libya\", \"CodeTelePhone\" : \"218\"}, " +
            "{\"id\" : 107, \"Name\" : \"\u00a0Liechtenstein\", \"CodeTelePhone\" : \"423\"}, " +
            "{\"id\" : 108, \"Name\" : \"\u00a0Lithuania\", \"CodeTelePhone\" : \"370\"}, " +
            "{\"id\" : 109, \"Name\" : \"\u00a0Luxembourg\", \"CodeTelePhone\" : \"352\"}, " +
            "{\"id\" : 110, \"Name\" : \"\u00a0Macao\", \"CodeTelePhone\" : \"853\"}, " +
            "{\"id\" : 111, \"Name\" : \"\u00a0Macedonia\", \"CodeTelePhone\" : \"389\"}, " +
            "{\"id\" : 112, \"Name\" : \"\u00a0Madagascar\", \"CodeTelePhone\" : \"261\"}, " +
            "{\"id\" : 113, \"Name\" : \"\u00a0Malawi\", \"CodeTelePhone\" : \"265\"}, " +
            "{\"id\" : 114, \"Name\" : \"\u00a0Malaysia\", \"CodeTelePhone\" : \"60\"}, " +
            "{\"id\" : 115, \"Name\" : \"\u00a0Maldives\", \"CodeTelePhone\" : \"960\"}, " +
            "{\"id\" : 116, \"Name\" : \"\u00a0Mali\", \"CodeTelePhone\" : \"223\"}, " +
            "{\"id\" : 117, \"Name\" : \"\u00a0Malta\", \"CodeTelePhone\" : \"356\"}, " +
            "{\"id\" : 118, \"Name\" : \"\u00a0Marshall Islands\", \"CodeTelePhone\" : \"692\"}, " +
            "{\"id\" : 119, \"Name\" : \"\u00a0Martinique\", \"CodeTelePhone\" : \"596\"}, " +
            "{\"id\" : 120, \"Name\" : \"\u00a0Mauritania\", \"CodeTelePhone\" : \"222\"}, " +
            "{\"id\" : 121, \"Name\" : \"\u00a0Mauritius\", \"CodeTelePhone\" : \"230\"}, " +
            "{\"id\" : 122, \"Name\" : \"\u00a0Mexico\", \"CodeTelePhone\" : \"52\"}, " +
            "{\"id\" : 123, \"Name\" : \"\u00a0Micronesia\", \"CodeTelePhone\" : \"691\"}, " +
            "{\"id\" : 124, \"Name\" : \"\u00a0Moldova\", \"CodeTelePhone\" : \"373\"}, " +
            "{\"id\" : 125, \"Name\" : \"\u00a0Monaco\", \"CodeTelePhone\" : \"377\"}, " +
            "{\"id\" : 126, \"Name\" : \"\u00a0Mongolia\", \"CodeTelePhone\" : \"976\"}, " +
            "{\"id\" : 127, \"Name\" : \"\u00a0Montenegro\", \"CodeTelePhone\" : \"382\"}, " +
            "{\"id\" : 128, \"Name\" : \"\u00a0Montserrat\", \"CodeTelePhone\" : \"1664\"}, " +
            "{\"id\" : 129, \"Name\" : \"\u00a0Morocco\", \"CodeTelePhone\" : \"212\"}, " +
            "{\"id\" : 130, \"Name\" : \"\u00a0Mozambique\", \"CodeTelePhone\" : \"258\"}, " +
            "{\"id\" : 131, \"Name\" : \"\u00a0Myanmar\", \"CodeTelePhone\" : \"95\"}, " +
            "{\"id\" : 132, \"Name\" : \"\u00a0Namibia\", \"CodeTelePhone\" : \"264\"}, " +
            "{\"id\" : 133, \"Name\" : \"\u00a0Nauru\", \"CodeTelePhone\" : \"674\"}, " +
            "{\"id\" : 134, \"Name\" : \"\u00a0Nepal\", \"CodeTelePhone\" : \"977\"}, " +
            "{\"id\" : 135, \"Name\" : \"\u00a0Netherlands Antilles\", \"CodeTelePhone\" : \"599\"}, " +
            "{\"id\" : 136, \"Name\" : \"\u00a0Netherlands\", \"CodeTelePhone\" : \"31\"}, " +
            "{\"id\" : 137, \"Name\" : \"\u00a0New Caledonia\", \"CodeTelePhone\" : \"687\"}, " +
            "{\"id\" : 138, \"Name\" : \"New Zealand\", \"CodeTelePhone\" : \"64\"}, " +
            "{\"id\" : 139, \"Name\" : \"Nicaragua\", \"CodeTelePhone\" : \"505\"}, " +
            "{\"id\" : 140, \"Name\" : \"Niger\", \"CodeTelePhone\" : \"227\"}, " +
            "{\"id\" : 141, \"Name\" : \"Nigeria\", \"CodeTelePhone\" : \"234\"}, " +
            "{\"id\" : 142, \"Name\" : \"\u00a0Niue\", \"CodeTelePhone\" : \"683\"}, " +
            "{\"id\" : 143, \"Name\" : \"\u00a0North Korea\", \"CodeTelePhone\" : \"850\"}, " +
            "{\"id\" : 144, \"Name\" : \"\u00a0Norway\", \"CodeTelePhone\" : \"47\"}, " +
            "{\"id\" : 145, \"Name\" : \"\u00a0Oman\", \"CodeTelePhone\" : \"968\"}, " +
            "{\"id\" : 146, \"Name\" : \"\u00a0Pakistan\", \"CodeTelePhone\" : \"92\"}, " +
            "{\"id\" : 147, \"Name\" : \"\u00a0Palauq\", \"CodeTelePhone\" : \"680\"}, " +
            "{\"id\" : 148, \"Name\" : \"\u00a0Palestine\", \"CodeTelePhone\" : \"970\"}, " +
            "{\"id\" : 149, \"Name\" : \"\u00a0Panama\", \"CodeTelePhone\" : \"507\"}, " +
            "{\"id\" : 150, \"Name\" : \"\u00a0Paraguay\", \"CodeTelePhone\" : \"595\"}, " +
            "{\"id\" : 151, \"Name\" : \"\u00a0Peru\", \"CodeTelePhone\" : \"51\"}, " +
            "{\"id\" : 152, \"Name\" : \"\u00a0Philippines\", \"CodeTelePhone\" : \"63\"}, " +
            "{\"id\" : 153, \"Name\" : \"\u00a0Poland\", \"CodeTelePhone\" : \"48\"}, " +
            "{\"id\" : 154, \"Name\" : \"\u00a0Portugal\", \"CodeTelePhone\" : \"351\"}, " +
            "{\"id\" : 155, \"Name\" : \"\u00a0Puerto Rico\", \"CodeTelePhone\" : \"1\"}, " +
            "{\"id\" : 156, \"Name\" : \"\u00a0Qatar\", \"CodeTelePhone\" : \"974\"}, " +
            "{\"id\" : 157, \"Name\" : \"\u00a0Reunion\", \"CodeTelePhone\" : \"262\"}, " +
            "{\"id\" : 158, \"Name\" : \"\u00a0Romania\", \"CodeTelePhone\" : \"40\"}, " +
            "{\"id\" : 159, \"Name\" : \"\u00a0Russia\", \"CodeTelePhone\" : \"7\"}, " +
            "{\"id\" : 160, \"Name\" : \"\u00a0Rwanda\", \"CodeTelePhone\" : \"250\"}, " +
            "{\"id\" : 161, \"Name\" : \"\u00a0Saint Pierre and Miquelon\", \"CodeTelePhone\" : \"508\"}, " +
            "{\"id\" : 162, \"Name\" : \"\u00a0Samoa\", \"CodeTelePhone\" : \"685\"}, " +
            "{\"id\" : 163, \"Name\" : \"\u00a0San Marino\", \"CodeTelePhone\" : \"378\"}, " +
            "{\"id\" : 164, \"Name\" : \"\u00a0Saudi Arabia\", \"CodeTelePhone\" : \"966\"}, " +
            "{\"id\" : 165, \"Name\" : \"\u00a0Senegal\", \"CodeTelePhone\" : \"221\"}, " +
            "{\"id\" : 166, \"Name\" : \"\u00a0Serbia\", \"CodeTelePhone\" : \"381\"}, " +
            "{\"id\" : 167, \"Name\" : \"\u00a0Seychelles\", \"CodeTelePhone\" : \"248\"}, " +
            "{\"id\" : 168, \"Name\" : \"\u00a0Sierra Leone\", \"CodeTelePhone\" : \"232\"}, " +
            "{\"id\" : 169, \"Name\" : \"\u00a0Singapore\", \"CodeTelePhone\" : \"65\"}, " +
            "{\"id\" : 170, \"Name\" : \"\u00a0Slovakia\", \"CodeTelePhone\" : \"421\"}, " +
            "{\"id\" : 171, \"Name\" : \"\u00a0Slovenia\", \"CodeTelePhone\" : \"386\"}, " +
            "{\"id\" : 172, \"Name\" : \"\u00a0Somalia\", \"CodeTelePhone\" : \"252\"}, " +
            "{\"id\" : 173, \"Name\" : \"\u00a0South Africa\", \"CodeTelePhone\" : \"27\"}, " +
            "{\"id\" : 174, \"Name\" : \"\u00a0South Korea\", \"CodeTelePhone\" : \"82\"}, " +
            "{\"id\" : 175, \"Name\" : \"\u00a0Spain\", \"CodeTelePhone\" : \"34\"}, " +
            "{\"id\" : 176, \"Name\" : \"\u00a0Sri Lanka\", \"CodeTelePhone\" : \"94\"}, " +
            "{\"id\" : 177, \"Name\" : \"\u00a0Sudan\", \"CodeTelePhone\" : \"249\"}, " +
            "{\"id\" : 178, \"Name\" : \"\u00a0Suriname\", \"CodeTelePhone\" : \"597\"}, " +
            "{\"id\" : 179, \"Name\" : \"\u00a0Swaziland\", \"CodeTelePhone\" : \"268\"}, " +
            "{\"id\" : 180, \"Name\" : \"\u00a0Sweden\", \"CodeTelePhone\" : \"46\"}, " +
            "{\"id\" : 181, \"Name\" : \"\u00a0Switzerland\", \"CodeTelePhone\" : \"41\"}, " +
            "{\"id\" : 182, \"Name\" : \"\u00a0Syria\", \"CodeTelePhone\" : \"963\"}, " +
            "{\"id\" : 183, \"Name\" : \"\u00a0Taiwan\", \"CodeTelePhone\" : \"886\"}, " +
            "{\"id\" : 184, \"Name\" : \"\u00a0Tajikistan\", \"CodeTelePhone\" : \"992\"}, " +
            "{\"id\" : 185, \"Name\" : \"\u00a0Tanzania\", \"CodeTelePhone\" : \"255\"}, " +
            "{\"id\" : 186, \"Name\" : \"\u00a0Thailand\", \"CodeTelePhone\" : \"66\"}, " +
            "{\"id\" : 187, \"Name\" : \"\u00a0Togo\", \"CodeTelePhone\" : \"228\"}, " +
            "{\"id\" : 188, \"Name\" : \"\u00a0Tokelau\", \"CodeTelePhone\" : \"690\"}, " +
            "{\"id\" : 189, \"Name\" : \"\u00a0Tonga\", \"CodeTelePhone\" : \"676\"}, " +
            "{\"id\" : 190, \"Name\" : \"\u00a0Tunisia\", \"CodeTelePhone\" : \"216\"}, " +
            "{\"id\" : 191, \"Name\" : \"\u00a0Turkey\", \"CodeTelePhone\" : \"90\"}, " +
            "{\"id\" : 192, \"Name\" : \"\u00a0Turkmenistan\", \"CodeTelePhone\" : \"993\"}, " +
            "{\"id\" : 193, \"Name\" : \"\u00a0Tuvalu\", \"CodeTelePhone\" : \"688\"}, " +
            "{\"id\" : 194, \"Name\" : \"\u00a0Uganda\", \"CodeTelePhone\" : \"256\"}, " +
            "{\"id\" : 195, \"Name\" : \"\u00a0Ukraine\", \"CodeTelePhone\" : \"380\"}, " +
            "{\"id\" : 196, \"Name\" : \"\u00a0United Arab Emirates\", \"CodeTelePhone\" : \"971\"}, " +
            "{\"id\" : 197, \"Name\" : \"\u00a0United Kingdom\", \"CodeTelePhone\" : \"44\"}, " +
            "{\"id\" : 198, \"Name\" : \"\u00a0United States\", \"CodeTelePhone\" : \"1\"}, " +
            "{\"id\" : 199, \"Name\" : \"\u00a0Uruguay\", \"CodeTelePhone\" : \"598\"}, " +
            "{\"id\" : 200, \"Name\" : \"\u00a0Uzbekistan\", \"CodeTelePhone\" : \"998\"}, " +
            "{\"id\" : 201, \"Name\" : \"\u00a0Vanuatu\", \"CodeTelePhone\" : \"678\"}, " +
            "{\"id\" : 202, \"Name\" : \"\u00a0Vatican City\", \"CodeTelePhone\" : \"379\"}, " +
            "{\"id\" : 203, \"Name\" : \"\u00a0Venezuela\", \"CodeTelePhone\" : \"58\"}, " +
            "{\"id\" : 204, \"Name\" : \"\u00a0Vietnam\", \"CodeTelePhone\" : \"84\"}, " +
            "{\"id\" : 205, \"Name\" : \"\u00a0Yemen\", \"CodeTelePhone\" : \"967\"}, " +
            "{\"id\" : 206, \"Name\" : \"\u00a0Zambia\", \"CodeTelePhone\" : \"260\"}, " +
            "{\"id\" : 207, \"Name\" : \"\u00a0Zimbabwe\", \"CodeTelePhone\" : \"263\"}]";
}
