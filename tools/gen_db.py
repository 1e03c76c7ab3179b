# Builds the three shipped SQLite files (res/raw/mdbfood, mdbmenu, mdbfitness).
# Run from anywhere: python3 tools/gen_db.py
import sqlite3, os

RAW = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'raw')
os.makedirs(RAW, exist_ok=True)

def fresh(path):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE android_metadata (locale TEXT DEFAULT 'zh_CN')")
    db.execute("INSERT INTO android_metadata VALUES ('zh_CN')")
    return db

# ---- food: kcal / carbo / protein / fat per 100 g; foo_category = lib_food_category index + 1
FOODS = {
    1: [('米饭', 116, 25.9, 2.6, 0.3), ('馒头', 223, 47.0, 7.0, 1.1), ('面条（煮）', 110, 24.3, 3.9, 0.4),
        ('全麦面包', 246, 41.3, 12.9, 3.4), ('小米粥', 46, 8.4, 1.4, 0.7)],
    2: [('猪瘦肉', 143, 1.5, 20.3, 6.2), ('鸡胸肉', 133, 2.5, 19.4, 5.0), ('牛肉（瘦）', 106, 1.2, 20.2, 2.3),
        ('羊肉（瘦）', 118, 0.2, 20.5, 3.9)],
    3: [('草鱼', 113, 0.0, 16.6, 5.2), ('基围虾', 101, 3.9, 18.2, 1.4), ('带鱼', 127, 3.1, 17.7, 4.9),
        ('三文鱼', 139, 0.0, 17.2, 7.8)],
    4: [('鸡蛋', 144, 2.8, 13.3, 8.8), ('牛奶', 54, 3.4, 3.0, 3.2), ('酸奶', 72, 9.3, 2.5, 2.7),
        ('豆腐', 81, 4.2, 8.1, 3.7), ('豆浆', 16, 1.1, 1.8, 0.7)],
    5: [('西兰花', 36, 4.3, 4.1, 0.6), ('黄瓜', 16, 2.9, 0.8, 0.2), ('番茄', 20, 4.0, 0.9, 0.2),
        ('菠菜', 28, 4.5, 2.6, 0.3), ('胡萝卜', 39, 8.8, 1.0, 0.2)],
    6: [('苹果', 54, 13.5, 0.2, 0.2), ('香蕉', 93, 22.0, 1.4, 0.2), ('橙子', 48, 11.1, 0.8, 0.2),
        ('西瓜', 26, 5.8, 0.6, 0.1), ('葡萄', 45, 10.3, 0.5, 0.2)],
    7: [('炒花生', 601, 21.7, 21.7, 48.0), ('核桃', 646, 19.1, 14.9, 58.8), ('薯片', 548, 51.0, 4.5, 35.0),
        ('饼干', 433, 71.7, 9.0, 12.7), ('巧克力', 589, 53.4, 4.3, 40.1)],
    8: [('可乐', 43, 10.8, 0.0, 0.0), ('橙汁', 46, 11.0, 0.5, 0.1), ('啤酒', 32, 3.0, 0.4, 0.0),
        ('奶茶', 65, 10.5, 1.0, 2.2)],
    9: [('花生油', 899, 0.0, 0.0, 99.9), ('白砂糖', 400, 99.9, 0.0, 0.0), ('芝麻酱', 630, 22.7, 19.2, 52.7),
        ('蜂蜜', 321, 75.6, 0.4, 1.9)],
}

NUTRI_COLS = ['carbo', 'protein', 'axunge', 'other', 'desc']

def make_nutri_db(path, table, p, version_col, freq_col, data, unid_prefix, desc_fmt):
    db = fresh(path)
    db.execute(
        "CREATE TABLE %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s_unid TEXT, %s_name TEXT, "
        "%s_calorie TEXT, %s_category INTEGER DEFAULT 0, %s DEFAULT 0, %s_unit INTEGER DEFAULT 100, "
        "%s INTEGER DEFAULT 1, %s_carbo TEXT, %s_protein TEXT, %s_axunge TEXT, %s_other TEXT, %s_desc TEXT)"
        % (table, p, p, p, p, freq_col + ' INTEGER', p, version_col, p, p, p, p, p))
    n = 0
    for cat in sorted(data):
        for (name, kcal, carbo, protein, fat) in data[cat]:
            n += 1
            db.execute(
                "INSERT INTO %s (%s_unid, %s_name, %s_calorie, %s_category, %s, %s_unit, %s, "
                "%s_carbo, %s_protein, %s_axunge, %s_other, %s_desc) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"
                % (table, p, p, p, p, freq_col, p, version_col, p, p, p, p, p),
                ('%s%04d' % (unid_prefix, n), name, str(kcal), cat, 0, 100, 1,
                 str(carbo), str(protein), str(fat), '', desc_fmt % (kcal,)))
    db.commit()
    db.execute('VACUUM')
    db.close()
    return n

nf = make_nutri_db(os.path.join(RAW, 'mdbfood'), 'tab_foods', 'foo', 'foo_version', 'foo_frequence',
                   FOODS, 'F', '每100克含热量%s大卡')

# ---- menu (dishes): kcal per 100 g; cai_category = 151 + lib_diqu_category index
MENU = {
    151: [('西红柿炒鸡蛋', 86, 4.5, 5.5, 5.0), ('青椒炒肉丝', 120, 4.0, 9.5, 7.5), ('红烧肉', 420, 6.0, 10.0, 39.0),
          ('醋溜土豆丝', 95, 14.0, 1.8, 3.6)],
    152: [('宫保鸡丁', 197, 8.0, 15.0, 11.6), ('麻婆豆腐', 140, 5.0, 8.5, 9.6), ('鱼香肉丝', 180, 10.0, 10.5, 11.0),
          ('回锅肉', 380, 5.0, 12.0, 34.5)],
    153: [('白切鸡', 190, 0.5, 19.0, 12.5), ('清蒸鲈鱼', 105, 1.0, 18.5, 3.1), ('叉烧', 279, 14.0, 23.0, 14.5)],
    154: [('剁椒鱼头', 110, 2.0, 15.0, 4.7), ('辣椒炒肉', 210, 4.0, 13.0, 15.8), ('农家小炒肉', 220, 4.5, 12.5, 17.0)],
    155: [('糖醋里脊', 230, 22.0, 13.0, 10.0), ('九转大肠', 250, 12.0, 10.0, 18.0), ('葱烧海参', 90, 4.0, 14.0, 2.0)],
    156: [('西湖醋鱼', 110, 6.0, 15.0, 2.8), ('东坡肉', 480, 5.0, 9.0, 47.0), ('龙井虾仁', 105, 2.0, 19.0, 2.2),
          ('松鼠鳜鱼', 200, 18.0, 12.0, 9.0)],
    157: [('锅包肉', 260, 20.0, 14.0, 14.0), ('地三鲜', 150, 12.0, 2.0, 10.5), ('小鸡炖蘑菇', 120, 3.0, 13.0, 6.2),
          ('猪肉炖粉条', 170, 15.0, 6.5, 9.5)],
    158: [('汉堡', 255, 30.0, 12.5, 9.5), ('炸薯条', 300, 38.0, 3.5, 15.0), ('比萨', 250, 30.0, 11.0, 9.8),
          ('炸鸡', 280, 10.0, 19.0, 18.5)],
}
nm = make_nutri_db(os.path.join(RAW, 'mdbmenu'), 'tab_menu', 'cai', 'cai_vesion', 'cai_frequency',
                   MENU, 'C', '每100克含热量%s大卡')

# ---- fitness: kcal per 60 minutes (about 60 kg body weight); fit_category = fitness_parent_cat index + 1
FIT = {
    1: [('慢跑', 420, 'manpao'), ('快走', 250, 'kuaizou'), ('骑自行车', 300, 'qizixingche'),
        ('跳绳', 600, 'tiaosheng'), ('椭圆机', 400, 'tuoyuanji')],
    2: [('羽毛球', 270, 'yumaoqiu'), ('篮球', 360, 'lanqiu'), ('足球', 420, 'zuqiu'),
        ('乒乓球', 240, 'pingpangqiu'), ('网球', 420, 'wangqiu')],
    3: [('俯卧撑', 480, 'fuwocheng'), ('仰卧起坐', 230, 'yangwoqizuo'), ('哑铃训练', 300, 'yalingxunlian'),
        ('深蹲', 300, 'shendun')],
    4: [('瑜伽', 150, 'yujia'), ('健美操', 390, 'jianmeicao'), ('广场舞', 270, 'guangchangwu'),
        ('普拉提', 180, 'pulati')],
    5: [('自由泳', 480, 'ziyouyong'), ('蛙泳', 600, 'wayong'), ('水中健身操', 330, 'shuizhongjianshencao'),
        ('划船', 420, 'huachuan')],
    6: [('爬山', 400, 'pashan'), ('爬楼梯', 480, 'palouti'), ('滑雪', 420, 'huaxue'), ('徒步', 360, 'tubu')],
    7: [('做家务', 180, 'zuojiawu'), ('散步', 180, 'sanbu'), ('逛街', 140, 'guangjie'), ('拖地', 210, 'tuodi')],
}
path = os.path.join(RAW, 'mdbfitness')
db = fresh(path)
db.execute(
    "CREATE TABLE tab_fitness (_id INTEGER PRIMARY KEY AUTOINCREMENT, fit_unid TEXT, fit_name TEXT, "
    "fit_calorie TEXT, fit_category INTEGER DEFAULT 0, fit_frequence INTEGER DEFAULT 0, "
    "fit_unit INTEGER DEFAULT 60, fit_version INTEGER DEFAULT 1, fit_desc TEXT, fit_others TEXT, fit_pyin TEXT)")
nt = 0
for cat in sorted(FIT):
    for (name, kcal, py) in FIT[cat]:
        nt += 1
        db.execute(
            "INSERT INTO tab_fitness (fit_unid, fit_name, fit_calorie, fit_category, fit_frequence, fit_unit, "
            "fit_version, fit_desc, fit_others, fit_pyin) VALUES (?,?,?,?,?,?,?,?,?,?)",
            ('T%04d' % nt, name, str(kcal), cat, 0, 60, 1, '每60分钟消耗约%s大卡' % kcal, '', py))
db.commit()
db.execute('VACUUM')
db.close()
print('foods', nf, 'menu', nm, 'fitness', nt)
