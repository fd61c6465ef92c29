// Not part of the AMap search SDK: the small place table that the stand-ins for PoiSearch and
// GeocodeSearch (the real SDK is not served) answer from. Rows: province, city (empty for the
// municipalities, as AMap reports them), district, name, street address, lat, lng (GCJ-02, approx.).
package com.amap.api.services.core;

public final class Places {
    public static final String[][] ROWS = {
            {"山东省", "青岛市", "市南区", "五四广场", "东海西路", "36.0620", "120.3843"},
            {"山东省", "青岛市", "市南区", "栈桥", "太平路12号", "36.0604", "120.3189"},
            {"山东省", "青岛市", "市南区", "青岛站", "泰安路2号", "36.0646", "120.3128"},
            {"山东省", "青岛市", "市南区", "八大关风景区", "山海关路", "36.0525", "120.3520"},
            {"山东省", "青岛市", "市南区", "青岛万象城", "山东路6号", "36.0672", "120.3838"},
            {"山东省", "青岛市", "市南区", "奥帆中心", "燕儿岛路1号", "36.0596", "120.3953"},
            {"山东省", "青岛市", "市南区", "中国海洋大学鱼山校区", "鱼山路5号", "36.0627", "120.3339"},
            {"山东省", "青岛市", "市北区", "青岛啤酒博物馆", "登州路56号", "36.0841", "120.3459"},
            {"山东省", "青岛市", "市北区", "台东步行街", "台东三路", "36.0850", "120.3590"},
            {"山东省", "青岛市", "崂山区", "崂山风景区", "王哥庄街道", "36.1590", "120.6130"},
            {"山东省", "青岛市", "城阳区", "青岛流亭国际机场", "民航路99号", "36.2669", "120.3783"},
            {"山东省", "青岛市", "黄岛区", "金沙滩", "嘉陵江东路", "35.9584", "120.2563"},
            {"北京市", "", "东城区", "天安门广场", "东长安街", "39.9031", "116.3975"},
            {"北京市", "", "东城区", "故宫博物院", "景山前街4号", "39.9163", "116.3972"},
            {"北京市", "", "丰台区", "北京南站", "永外大街车站路12号", "39.8652", "116.3786"},
            {"北京市", "", "朝阳区", "三里屯太古里", "三里屯路19号", "39.9337", "116.4546"},
            {"北京市", "", "海淀区", "颐和园", "新建宫门路19号", "39.9999", "116.2755"},
            {"上海市", "", "黄浦区", "外滩", "中山东一路", "31.2400", "121.4900"},
            {"上海市", "", "浦东新区", "东方明珠广播电视塔", "世纪大道1号", "31.2397", "121.4998"},
            {"上海市", "", "闵行区", "上海虹桥站", "申贵路1500号", "31.1942", "121.3204"},
    };

    /** Great-circle distance in metres from (lat, lng) to row i. */
    public static double distance(int i, double lat, double lng) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(ROWS[i][5]));
        double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(ROWS[i][6]) - lng);
        double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
