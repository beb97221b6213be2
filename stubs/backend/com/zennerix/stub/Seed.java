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
         "skillCats": [3, 4], "balance": 0, "deposit": 200, "credit": 100, "worker": true},
        {"openid": "u-shop", "phone": "13800000003", "nick": "老弄堂店长", "verified": true, "online": false, "lat": 31.2280, "lng": 121.4700,
         "skillCats": [], "balance": 0, "deposit": 0, "credit": 100}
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
         "location": "徐汇区漕溪北路 300 号", "lat": 31.1950, "lng": 121.4370, "minutesAgo": 90, "bids": []},
        {"id": "o-s4", "publisherId": "u-pub", "title": "帮送一份合同到公司", "desc": "文件袋一个", "status": "open", "pricingMode": "fixed",
         "bizType": "errand", "cat1Id": 1, "cat2Id": 1, "cat1Name": "跑腿代办", "cat2Name": "帮送", "proofMode": "pickup_deliver", "reward": 25, "payable": 25,
         "paidAmount": 25, "location": "静安区威海路 500 号", "lat": 31.2310, "lng": 121.4600, "toLocation": "浦东新区世纪大道 88 号",
         "toContact": "赵先生", "toPhone": "13800000009", "lat2": 31.2380, "lng2": 121.5050, "minutesAgo": 5, "bids": []}
      ],
      "categories": [
        {"id": 1, "name": "跑腿代办", "icon": "🏃", "priceFloor": 10, "children": [
          {"id": 1, "name": "帮送", "example": "文件、钥匙同城送达", "requiresWeight": true, "requiresDualAddress": true, "proofMode": "pickup_deliver"},
          {"id": 2, "name": "帮买", "example": "药店、超市代买", "proofMode": "photo"},
          {"id": 3, "name": "帮取", "example": "快递、外卖代取", "requiresDualAddress": true, "proofMode": "pickup_deliver"}]},
        {"id": 2, "name": "家政保洁", "icon": "🧹", "priceFloor": 50, "children": [
          {"id": 4, "name": "日常保洁", "example": "2 小时日常打扫", "requiresHouseArea": true, "proofMode": "photo"},
          {"id": 5, "name": "深度保洁", "example": "厨卫重油污清洁", "requiresHouseArea": true, "defaultPricingMode": "bidding", "proofMode": "photo"}]},
        {"id": 3, "name": "家电维修", "icon": "🔧", "priceFloor": 40, "children": [
          {"id": 6, "name": "空调", "example": "不制冷、漏水、加氟", "proofMode": "code",
           "materialPolicy": {"allowsMaterialChoice": true, "allowsOnsiteParts": true, "hint": "配件按实价另付"}},
          {"id": 7, "name": "洗衣机", "example": "不脱水、异响", "proofMode": "code"}]},
        {"id": 4, "name": "水电安装", "icon": "🚰", "priceFloor": 30, "children": [
          {"id": 8, "name": "水管", "example": "漏水、疏通", "proofMode": "photo"},
          {"id": 9, "name": "电路", "example": "跳闸、插座更换", "proofMode": "photo"}]},
        {"id": 5, "name": "搬家拉货", "icon": "🚚", "priceFloor": 80, "children": [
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
        {"name": "人民广场", "type": "地标", "address": "黄浦区人民大道 120 号", "city": "上海", "district": "黄浦区", "lat": 31.2317, "lng": 121.4726},
        {"name": "静安寺", "type": "景点", "address": "静安区南京西路 1686 号", "city": "上海", "district": "静安区", "lat": 31.2235, "lng": 121.4458},
        {"name": "徐家汇", "type": "商圈", "address": "徐汇区漕溪北路 1 号", "city": "上海", "district": "徐汇区", "lat": 31.1952, "lng": 121.4374},
        {"name": "天安门", "type": "地标", "address": "东城区东长安街", "city": "北京", "district": "东城区", "lat": 39.9087, "lng": 116.3975},
        {"name": "西湖", "type": "景点", "address": "西湖区龙井路 1 号", "city": "杭州", "district": "西湖区", "lat": 30.2431, "lng": 120.1500},
        {"name": "深圳湾公园", "type": "公园", "address": "南山区滨海大道", "city": "深圳", "district": "南山区", "lat": 22.5024, "lng": 113.9507}],
      "policies": [
        {"title": "资金托管", "text": "用户付款先由平台托管，确认完成后结算给师傅"},
        {"title": "实名接单", "text": "师傅须完成实名认证后才能接单"}],
      "appVersion": {"latestCode": 1, "minCode": 1, "latestName": "1.0", "url": "/app.apk", "note": "当前为最新版本"},
      "nav": {"user": ["home", "orders", "messages", "mine"], "worker": ["hall", "orders", "messages", "mine"], "shop": ["home", "orders", "mine"]},
      "features": {"order_pay": true, "food": true, "groupbuy": true, "information_service": false, "coupon": true},
      "popups": [{"id": "pop1", "roles": ["user"], "title": "新用户福利", "content": "首单可领 5 元优惠券", "buttonText": "去领券",
                  "linkType": "coupon", "oncePerDay": true}],
      "banners": [
        {"id": "b1", "roles": ["user"], "title": "家电清洗季", "desc": "空调、油烟机深度清洗", "icon": "repair"},
        {"id": "b2", "roles": ["user"], "title": "同城跑腿", "desc": "文件、钥匙最快 30 分钟送达", "icon": "run"},
        {"id": "b3", "roles": ["worker"], "title": "高峰班次报名", "desc": "窗口内完成订单每单加奖", "icon": "bonus"}],
      "filing": {"icp": "ICP 备案号（测试替身，未配置）", "police": "公安备案号（测试替身，未配置）", "app": "App 备案号（测试替身，未配置）", "phone": "400-000-0000"},
      "announcements": [
        {"id": "a1", "roles": ["user", "worker"], "title": "平台服务说明", "content": "订单款项由平台托管，完工确认后结算", "ts": 1700000000000},
        {"id": "a2", "roles": ["worker"], "title": "接单须知", "content": "请按约定时间上门，超时将影响信誉分", "ts": 1700000001000}],
      "channelMenus": {
        "food": [{"id": "m1", "title": "附近美食", "target": "shops"}, {"id": "m2", "title": "我的外卖", "target": "orders"}],
        "groupbuy": [{"id": "g1", "title": "到店团购", "target": "products"}, {"id": "g2", "title": "我的券", "target": "coupons"},
                     {"id": "g3", "title": "我的订单", "target": "orders"}]},
      "shops": [
        {"id": "s1", "ownerId": "u-shop", "name": "老弄堂面馆", "cuisine": "面食", "address": "黄浦区云南南路 10 号", "phone": "13800000003",
         "open": true, "openTime": "09:00", "closeTime": "22:00", "deliveryFee": 4, "minOrder": 15, "packingFee": 1, "lat": 31.2280, "lng": 121.4700,
         "categories": [{"id": "招牌", "name": "招牌"}, {"id": "小食", "name": "小食"}],
         "menu": [{"id": "dish1", "name": "葱油拌面", "price": 16, "cost": 5, "category": "招牌"}, {"id": "dish2", "name": "大排面", "price": 28, "cost": 10, "category": "招牌"},
                  {"id": "dish3", "name": "荷包蛋", "price": 3, "cost": 1, "category": "小食"}]},
        {"id": "s2", "name": "阿婆小馄饨", "cuisine": "小吃", "address": "黄浦区西藏中路 20 号", "open": true, "deliveryFee": 3, "minOrder": 12, "packingFee": 0.5,
         "lat": 31.2310, "lng": 121.4760, "menu": [
          {"id": "dish4", "name": "鲜肉小馄饨", "price": 14, "category": "招牌"}, {"id": "dish5", "name": "生煎 4 只", "price": 12, "category": "小食"}]}
      ],
      "foodServiceFee": 1,
      "commissionRate": 0.08,
      "decor": [
        {"id": "dc1", "name": "中式面馆", "templates": [
          {"id": "t1", "name": "暖阳", "desc": "橙色暖调，突出招牌", "icon": "food", "themeColor": "#FF8A3D", "themeDeep": "#7A3300", "layoutName": "大图", "slogan": "一碗好面，暖到心里", "notice": "新店开业，满 30 减 5", "tags": ["暖色", "大图"]},
          {"id": "t2", "name": "青瓷", "desc": "青绿雅致，适合老字号", "icon": "food", "themeColor": "#00C49A", "themeDeep": "#062B24", "layoutName": "列表", "slogan": "老味道，新体验", "notice": "欢迎光临", "tags": ["清新"]}]},
        {"id": "dc2", "name": "轻食简餐", "templates": [
          {"id": "t3", "name": "简白", "desc": "留白简洁，菜品为主", "icon": "salad", "themeColor": "#5BD9EE", "themeDeep": "#0B3C47", "layoutName": "双列", "slogan": "吃得轻松", "notice": "", "tags": ["简约"]}]}],
      "groupbuyCategories": [{"id": "c1", "name": "美食"}, {"id": "c2", "name": "休闲娱乐"}],
      "groupbuyProducts": [
        {"id": "spu1", "catId": "c1", "name": "老弄堂面馆双人餐", "shopId": "s1", "status": "published", "stock": 50, "desc": "两碗招牌面加小食", "tag": "热卖", "skus": [{"id": "sku1", "name": "双人餐", "price": 58, "originalPrice": 76}]},
        {"id": "spu2", "catId": "c2", "name": "KTV 欢唱 3 小时", "status": "published", "stock": 20, "desc": "周一至周日白天场可用", "skus": [{"id": "sku2", "name": "小包", "price": 88, "originalPrice": 168}, {"id": "sku3", "name": "中包", "price": 128, "originalPrice": 238}]}
      ],
      "coupons": [
        {"id": "cp1", "title": "新用户 5 元券", "amount": 5, "minSpend": 20, "expiresAt": 4102444800, "expireAt": 4102444800000},
        {"id": "cp2", "title": "保洁 20 元券", "amount": 20, "minSpend": 150, "expiresAt": 4102444800, "expireAt": 4102444800000}],
      "incentives": [
        {"id": "i1", "kind": "tiered", "title": "每日冲单奖", "startDays": -1, "endDays": 30, "tiers": [{"need": 3, "reward": 10}, {"need": 8, "reward": 30}]},
        {"id": "i2", "kind": "perOrder", "title": "单单补贴", "startDays": -1, "endDays": 14, "perReward": 2, "dailyCap": 10},
        {"id": "i3", "kind": "tiered", "title": "周末冲单", "startDays": 3, "endDays": 5, "tiers": [{"need": 5, "reward": 20}]},
        {"id": "i4", "kind": "perOrder", "title": "夜间补贴", "startDays": -5, "endDays": 20, "perReward": 3, "dailyCap": 5, "paused": true},
        {"id": "i5", "kind": "tiered", "title": "上周冲单", "startDays": -10, "endDays": -3, "tiers": [{"need": 10, "reward": 50}]}],
      "shifts": [
        {"id": "sh1", "name": "早高峰", "startHour": 7, "endHour": 9, "bonusPerOrder": 2, "dailyCap": 5},
        {"id": "sh2", "name": "晚高峰", "startHour": 17, "endHour": 20, "bonusPerOrder": 3, "dailyCap": 8}],
      "depositRequired": 200,
      "trainings": [
        {"id": "tr1", "title": "平台规则与资金托管", "summary": "接单、结算与托管流程", "minutes": 3, "minSec": 20, "required": true,
         "content": "用户付款先由平台托管，师傅完成服务、用户确认后结算。无故放弃订单会扣减信誉分。"},
        {"id": "tr2", "title": "上门服务礼仪", "summary": "守时、着装与沟通", "minutes": 2, "minSec": 15, "required": true,
         "content": "按约定时间上门，进门穿鞋套，服务前说明方案与费用，完工后清理现场。"},
        {"id": "tr3", "title": "安全作业须知", "summary": "用电、登高与工具安全", "minutes": 4, "minSec": 30, "required": false,
         "content": "带电作业前先断电验电；登高两米以上须系安全带；工具用后及时收纳。"}],
      "skills": {
        "categories": [{"id": 1, "name": "家电维修"}, {"id": 2, "name": "水电安装"}, {"id": 3, "name": "家政保洁"}],
        "lessons": [
          {"id": "k1", "catId": 1, "title": "空调不制冷排查", "summary": "从滤网到冷媒的五步排查", "cover": "", "video": "",
           "steps": [{"text": "检查遥控模式与设定温度", "img": ""}, {"text": "清洗滤网与室外机散热片", "img": ""}, {"text": "测量冷媒压力，判断是否缺氟", "img": ""}]},
          {"id": "k2", "catId": 2, "title": "水槽下水管漏水处理", "summary": "更换密封圈与软管", "cover": "", "video": "",
           "steps": [{"text": "关闭角阀并擦干接口", "img": ""}, {"text": "更换老化密封圈", "img": ""}, {"text": "通水检查是否渗漏", "img": ""}]},
          {"id": "k3", "catId": 3, "title": "厨房重油污清洁", "summary": "油烟机与灶台除油", "cover": "", "video": "",
           "steps": [{"text": "拆下油网浸泡去油剂", "img": ""}, {"text": "由上至下擦拭灶台与墙面", "img": ""}]}]},
      "shopItems": [
        {"id": "si1", "type": "insurance", "name": "意外险月卡", "desc": "30 天内接单意外责任保障", "price": 9.9, "policyType": "monthly", "days": 30},
        {"id": "si2", "type": "insurance", "name": "单笔意外险", "desc": "按单生效，共 10 单", "price": 3, "policyType": "perOrder", "count": 10},
        {"id": "si3", "type": "gear", "name": "平台工装马甲", "desc": "反光条，M/L/XL", "price": 39}],
      "infoPlans": [
        {"tier": "basic", "title": "基础版", "price": 99, "desc": "门店信息展示，30 天"},
        {"tier": "pro", "title": "专业版", "price": 299, "desc": "信息展示与推广位，90 天"}],
      "sorts": ["smart", "near", "new", "price"],
      "livenessActions": ["请缓慢眨眼", "请缓慢张嘴", "请向左转头"]
    }
    """;
}
