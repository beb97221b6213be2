// Stand-in for the backend, for runs and tests only: the data it starts with (categories, cities, shops, menus,
// group-buy products, coupons, a few open orders by a sample publisher ...). Everything else is made by requests.
package com.zennerix.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Seed {
    private Seed() {}

    static JsonObject load() {
        return JsonParser.parseString(JSON).getAsJsonObject();
    }

    private static final String JSON = """
    {
      "users": [
        {"openid": "u-pub", "phone": "13800000001", "nick": "王女士", "verified": true, "online": false, "lat": 31.2304, "lng": 121.4737,
         "skillCats": [], "balance": 0, "deposit": 0, "credit": 98},
        {"openid": "u-wrk", "phone": "13800000002", "nick": "李师傅", "verified": true, "online": true, "lat": 31.2250, "lng": 121.4800,
         "skillCats": [3, 4], "balance": 0, "deposit": 200, "credit": 100, "worker": true}
      ],
      "orders": [
        {"id": "o-s1", "publisherId": "u-pub", "title": "空调不制冷，上门检修", "desc": "挂机，开机有风不凉", "status": "open", "pricingMode": "fixed",
         "bizType": "", "cat1Id": 3, "cat2Id": 6, "cat1Name": "家电维修", "cat2Name": "空调", "proofMode": "code", "reward": 80, "payable": 80, "paidAmount": 80,
         "location": "静安区南京西路 100 号", "lat": 31.2290, "lng": 121.4590, "minutesAgo": 1, "bids": []},
        {"id": "o-s2", "publisherId": "u-pub", "title": "厨房水管漏水", "desc": "水槽下方接口渗水", "status": "open", "pricingMode": "fixed",
         "bizType": "", "cat1Id": 4, "cat2Id": 8, "cat1Name": "水电安装", "cat2Name": "水管", "proofMode": "photo", "reward": 60, "payable": 60, "paidAmount": 60,
         "location": "黄浦区人民大道 200 号", "lat": 31.2300, "lng": 121.4750, "minutesAgo": 30, "bids": []},
        {"id": "o-s3", "publisherId": "u-pub", "title": "两居室深度保洁", "desc": "约 80㎡，带厨卫", "status": "bidding", "pricingMode": "bidding",
         "bizType": "", "cat1Id": 2, "cat2Id": 5, "cat1Name": "家政保洁", "cat2Name": "深度保洁", "proofMode": "photo",
         "location": "徐汇区漕溪北路 300 号", "lat": 31.1950, "lng": 121.4370, "minutesAgo": 90, "bids": []}
      ],
      "categories": [
        {"id": 1, "name": "跑腿代办", "icon": "run", "priceFloor": 10, "children": [
          {"id": 1, "name": "帮送", "example": "文件、钥匙同城送达", "requiresWeight": true, "requiresDualAddress": true, "proofMode": "pickup_deliver"},
          {"id": 2, "name": "帮买", "example": "药店、超市代买", "proofMode": "photo"},
          {"id": 3, "name": "帮取", "example": "快递、外卖代取", "requiresDualAddress": true, "proofMode": "pickup_deliver"}]},
        {"id": 2, "name": "家政保洁", "icon": "clean", "priceFloor": 50, "children": [
          {"id": 4, "name": "日常保洁", "example": "2 小时日常打扫", "requiresHouseArea": true, "proofMode": "photo"},
          {"id": 5, "name": "深度保洁", "example": "厨卫重油污清洁", "requiresHouseArea": true, "defaultPricingMode": "bidding", "proofMode": "photo"}]},
        {"id": 3, "name": "家电维修", "icon": "repair", "priceFloor": 40, "children": [
          {"id": 6, "name": "空调", "example": "不制冷、漏水、加氟", "proofMode": "code",
           "materialPolicy": {"allowsMaterialChoice": true, "allowsOnsiteParts": true, "hint": "配件按实价另付"}},
          {"id": 7, "name": "洗衣机", "example": "不脱水、异响", "proofMode": "code"}]},
        {"id": 4, "name": "水电安装", "icon": "plumb", "priceFloor": 30, "children": [
          {"id": 8, "name": "水管", "example": "漏水、疏通", "proofMode": "photo"},
          {"id": 9, "name": "电路", "example": "跳闸、插座更换", "proofMode": "photo"}]},
        {"id": 5, "name": "搬家拉货", "icon": "move", "priceFloor": 80, "children": [
          {"id": 10, "name": "小件搬运", "example": "单件家具、家电", "requiresWeight": true, "requiresDualAddress": true, "proofMode": "pickup_deliver"}]}
      ],
      "parts": [
        {"id": "p1", "cat1Id": 3, "cat2Id": 6, "subtype": "", "name": "空调启动电容", "spec": "35μF", "market": 25},
        {"id": "p2", "cat1Id": 3, "cat2Id": 6, "subtype": "", "name": "冷媒 R32", "spec": "每 100g", "market": 30},
        {"id": "p3", "cat1Id": 3, "cat2Id": 7, "subtype": "", "name": "排水泵", "spec": "通用型", "market": 45},
        {"id": "p4", "cat1Id": 4, "cat2Id": 8, "subtype": "", "name": "不锈钢软管", "spec": "60cm", "market": 18},
        {"id": "p5", "cat1Id": 1, "cat2Id": 2, "subtype": "", "name": "代买商品", "spec": "按小票实价", "market": 0}
      ],
      "cities": {"hot": ["上海", "北京", "杭州", "深圳"], "groups": [
        {"province": "上海", "cities": ["上海"]},
        {"province": "北京", "cities": ["北京"]},
        {"province": "浙江", "cities": ["杭州", "宁波", "温州"]},
        {"province": "广东", "cities": ["广州", "深圳", "佛山"]}]},
      "places": [
        {"title": "人民广场", "address": "黄浦区人民大道 120 号", "city": "上海", "district": "黄浦区", "lat": 31.2317, "lng": 121.4726},
        {"title": "静安寺", "address": "静安区南京西路 1686 号", "city": "上海", "district": "静安区", "lat": 31.2235, "lng": 121.4458},
        {"title": "徐家汇", "address": "徐汇区漕溪北路 1 号", "city": "上海", "district": "徐汇区", "lat": 31.1952, "lng": 121.4374},
        {"title": "天安门", "address": "东城区东长安街", "city": "北京", "district": "东城区", "lat": 39.9087, "lng": 116.3975},
        {"title": "西湖", "address": "西湖区龙井路 1 号", "city": "杭州", "district": "西湖区", "lat": 30.2431, "lng": 120.1500},
        {"title": "深圳湾公园", "address": "南山区滨海大道", "city": "深圳", "district": "南山区", "lat": 22.5024, "lng": 113.9507}],
      "policies": [
        {"title": "资金托管", "text": "用户付款先由平台托管，确认完成后结算给师傅"},
        {"title": "实名接单", "text": "师傅须完成实名认证后才能接单"}],
      "appVersion": {"latestCode": 1, "minCode": 1, "versionName": "1.0", "url": "/app.apk", "note": "当前为最新版本"},
      "nav": {"user": ["home", "orders", "messages", "mine"], "worker": ["hall", "orders", "messages", "mine"], "shop": ["home", "orders", "mine"]},
      "features": {"order_pay": true, "food": true, "groupbuy": true, "information_service": false},
      "popups": [{"id": "pop1", "roles": ["user"], "title": "新用户福利", "body": "首单可领 5 元优惠券", "action": "coupons"}],
      "announcements": [
        {"id": "a1", "roles": ["user", "worker"], "title": "平台服务说明", "body": "订单款项由平台托管，完工确认后结算", "ts": 1700000000000},
        {"id": "a2", "roles": ["worker"], "title": "接单须知", "body": "请按约定时间上门，超时将影响信誉分", "ts": 1700000001000}],
      "channelMenus": {
        "food": [{"id": "m1", "title": "附近美食", "target": "shops"}, {"id": "m2", "title": "我的外卖", "target": "orders"}],
        "groupbuy": [{"id": "g1", "title": "到店团购", "target": "products"}, {"id": "g2", "title": "我的券", "target": "coupons"}]},
      "shops": [
        {"id": "s1", "name": "老弄堂面馆", "deliveryFee": 4, "minOrder": 15, "lat": 31.2280, "lng": 121.4700, "menu": [
          {"id": "d1", "name": "葱油拌面", "price": 16}, {"id": "d2", "name": "大排面", "price": 28}, {"id": "d3", "name": "荷包蛋", "price": 3}]},
        {"id": "s2", "name": "阿婆小馄饨", "deliveryFee": 3, "minOrder": 12, "lat": 31.2310, "lng": 121.4760, "menu": [
          {"id": "d4", "name": "鲜肉小馄饨", "price": 14}, {"id": "d5", "name": "生煎 4 只", "price": 12}]}
      ],
      "groupbuyCategories": [{"id": "c1", "name": "美食"}, {"id": "c2", "name": "休闲娱乐"}],
      "groupbuyProducts": [
        {"id": "spu1", "catId": "c1", "name": "老弄堂面馆双人餐", "shopId": "s1", "skus": [{"id": "sku1", "name": "双人餐", "price": 58, "originalPrice": 76}]},
        {"id": "spu2", "catId": "c2", "name": "KTV 欢唱 3 小时", "skus": [{"id": "sku2", "name": "小包", "price": 88, "originalPrice": 168}, {"id": "sku3", "name": "中包", "price": 128, "originalPrice": 238}]}
      ],
      "coupons": [
        {"id": "cp1", "title": "新用户 5 元券", "amount": 5, "minSpend": 20, "expiresAt": 4102444800},
        {"id": "cp2", "title": "保洁 20 元券", "amount": 20, "minSpend": 150, "expiresAt": 4102444800}],
      "incentives": [
        {"id": "i1", "title": "本周完成 5 单", "target": 5, "reward": 20},
        {"id": "i2", "title": "本周完成 20 单", "target": 20, "reward": 100}],
      "shifts": [
        {"id": "sh1", "title": "早高峰", "from": "07:00", "to": "09:00", "bonusRate": 0.1},
        {"id": "sh2", "title": "晚高峰", "from": "17:00", "to": "20:00", "bonusRate": 0.15}],
      "sorts": ["smart", "near", "new", "price"],
      "livenessActions": ["请缓慢眨眼", "请缓慢张嘴", "请向左转头"]
    }
    """;
}
