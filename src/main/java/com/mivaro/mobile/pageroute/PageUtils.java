package com.mivaro.mobile.pageroute;

/**
 * Fallback table from four-digit adTypeCodes to module ids. PRManager uses it when a code is not
 * six characters long, no I4PageRouter is set and the switch allows it.
 */
public class PageUtils {
    /**
     * Returns -1 for unlisted codes, e.g. 1000, and PRManager then routes those directly. A listed
     * code, e.g. 1039 to 10 or 1186 to 32, only reaches a page if a PRer is registered under that
     * module id; otherwise PRManager returns false.
     */
    public static int obtainModuleId(int adTypeCode) {
        int module = -1;
        // Each code may appear only once, because Java rejects duplicate case labels. To move a
        // code, delete it from its old group. The order of labels inside a group has no effect.
        switch (adTypeCode) {
            case 1039://优惠券列表页
            case 1044://礼品卡列表页
            case 1045://优惠券权益赠品页(null)
            case 1051://图片优惠券（null）
            case 1055://生鲜图片优惠券
            case 1113://预成交优惠券页面
            case 1132://超级优惠券(切图)
            case 1133://积分抽优惠券页(切图)
            case 1151://生鲜券列表
                module = 10;
                break;
            case 1002://群组Tab(苏宁广播切过来处理)
                module = 11;
                break;
            case 1008://社区优惠券页
            case 1075://超级预售（跳超级预售）
            case 1078://预成交社区模式落地页
            case 1142://集赞换购详情页（已去掉集赞部分）
            case 1149://集赞换购商详页（已去掉集赞部分）
            case 1202://社区拼团商详页（已去掉集赞部分）
            case 1226://集赞商详页（已去掉集赞部分）
                module = 24;
                break;
            case 1036://抽奖活动页
            case 1071://九宫格转盘（跳九宫格抽奖页）
            case 1105://投票详情页面（需截流苏宁广播）
            case 1138://笔笔返落地页（切图)
            case 1139://推比赛落地页（切图）
            case 1158://砸蛋落地页
            case 1247://抽奖落地页
                module = 30;
                break;
            case 1090://积分礼品券落地页
            case 1013://购物车--加购物车
            case 1063://积分券
            case 1180://双11购物津贴落地页
            case 1205://置换商详页
                module = 25;
                break;
            case 1022://订单列表- 待付款订单(激活+1的info会传1022)（空白+关闭）
            case 1023://订单列表- 待发货订单(空+关闭)
            case 1005://订单列表- 全部订单 (之前空+关闭页面，两个都注册)
            case 1188://虚拟订单详情页面（协议跳转，暂只支持切协议，单独做）
            case 1189://虚拟订单商品详情页面（协议跳转，暂只支持切协议，单独做）
            case 1191://gofutrue直播频道页
                module = 34;
                break;
            case 1031://主客区路由
            case 1032://启动页
            case 1033://新手引导弹层
            case 1034://正常弹层广告位
            case 1035://登录注册
            case 1070://购物车$
            case 1009://首页
            case 1028://订单确认
            case 1029://支付结果页
            case 1225://双12产品集锦落地页（定制）
            case 1177: //双12品质生活馆入口-落地页2总落地页
            case 1192: // 双12-品质生活馆入口-落地页
            case 1243: //双12品质生活馆入口-大聚惠主界面
            case 1244: //双12品质生活馆入口-大聚惠选购购物主界面
                module = 27;
                break;
            case 1040://砍价相关页面 (砍价商详页)
            case 1041://领券分享页
            case 1043://砍价商详页
            case 1052://砍价分享页
            case 1053://送好友卷分享页
            case 1112://众筹商详页
            case 1130://砍价列表页
            case 1218://砍价(新版)
                module = 28;
                break;
            case 1109://购物车结算
            case 1125://购物车$
            case 1135://购物车$
            case 1167://购物车－发货单
            case 1211://提交订单--新增地址
            case 1212://提交订单--消息编辑
            case 1213://提交订单--编辑发票
            case 1237://行业岛-看看秀落地页,双十一智能购物入口（行家）
            case 1249://双12E卡盟
                module = 29;
                break;
            case 1221://商详页- 新版商品详情页
            case 1222://商详页-苏宁淘宝商品详情页
            case 1223://商详页-套装商品详情页
            case 1224://商详页-惠抢购商品详情页
            case 1107://商品秒杀
            case 1111://苏宁极速达(包括礼品码)
            case 1136://众筹详情页（切图）
            case 1129://全品类入口（切图）
            case 1176://至尊积分兑好礼礼品详情-
            case 1175://至尊积分兑好礼礼品弹层
            case 1174://至尊积分专区
            case 1178://积分易购首页
            case 1069://预警中心
            case 1104://虚拟充值
            case 1102://城市站
            case 1062://特权关注
            case 1072://加群
            case 1094://预售(单独切可做)
            case 1095://众筹（单独切可做）
            case 1096://orange众筹（单独切可做）
            case 1097://天降神券
            case 1110://拍卖
            case 1124://静电城
            case 1153://积分任务(单独线上切换)
            case 1156://试用
            case 1209:
            case 1236://tv游戏页
                module = 21;
                break;
            case 1079:
            case 1108:
            case 1200:
            case 1206:
            case 1259:
            case 1260:
            case 1262:
                module = 23;
                break;
            case 1103://苏宁广播详情页(苏宁广播切过来处理)
                module = 33;
                break;
            case 1131://行家自定义页面
            case 1251:
            case 1252:
                module = 40;
                break;
            case 1150://双积分相关页面
                module = 26;
                break;
            case 1170://星币相关页面
            case 1184://双十周年礼金箱相关页面
            case 1193://悟空学术call
            case 1194://悟空学术call
            case 1195://悟空学术call
            case 1196://悟空学术call
            case 1197://悟空学术call
            case 1198://悟空学术call
            case 1163://周年庆-双11购物津贴盈亏还享受页
            case 1234:
            case 1235:
                module = 38;
                break;
            case 1186://易付宝最新主界面
            case 1187: // 12月易付宝新主界面添加入口
            case 1241:// 双12金刚位打底
            case 1245: //双12易付宝171楼
            case 1248:// 双12E卡盟
            case 1185:// 双十一易宝盈2,0
            case 1233: //易付宝双十一主界面
            case 1257:// 双十周年--满返（易单笔）
            case 1258:// 双十二易付宝+页面
                module = 32;// 易付宝
                break;
            case 1190:// 5元硬币新人预售
                module = 35;
                break;
            case 1238:// 双12-品质生活入口-易付宝仓
                module = 36;
                break;
            case 1253://双12-E卡盟refactor版本
            case 1255:
                module = 31;
                break;
        }
        // No case falls through into another group; every group ends with break.
        return module;
    }
}
