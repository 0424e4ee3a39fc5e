package zone;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameData extends GameCanvas {
	//-----------Графические данные
	private static boolean inventoryOpen = false;	//Инвентарь открыт	
	private static boolean itemDetailOpen = false;	//Просмотр свойств предмета
	private static boolean statsOpen = false;		//Информация об игроке
	private static boolean fightOpen = false;		//Информация о бое
	private static boolean gameOverOpen = false;	//Конец игры - игрок погиб
	private static boolean dialogOpen = false;		//Диалог с игровым персонажем
	private static boolean taskOpen = false;		//Экран задания
	private static boolean winOpen = false;			//Победа игрока
	private static boolean monsterOpen = false;		//Вывод характеристик монстра
	private static boolean introOpen = false;		//Показ вводного текста
	private static boolean helpOpen = false;		//Показ текста помощи
	private static boolean busy = false;			//Блокировка вывода игры и повтора клавиш
	//----------Различные переменные игры
	private String itemName;		//Название предмета
	private int itemKind;			//Тип предмета
	private int attackMin;			//Нижняя граница атаки
	private int effectValue;		//Сила эффекта предмета или верхняя граница атаки
	private String itemDescription;	//Описание предмета
	private int inventoryScroll;	//Смещение просмотра рюкзака
	private int inventoryCursor;	//Положение курсора
	private int inventoryCount;		//Число предметов
	private int[] inventory;		//Инвентарь
	private int selectedItem;		//Выбранный предмет
	private int textScroll;			//Смещение вывода текста диалога
	private int maxTextScroll;		//Возможное смещение вывода текста
	private int bandageCount = 0;	//Количество перевязок в рюкзаке
	private int medkitCount = 0;	//Количество аптечек в рюкзаке
	private int bigHealCount = 0;	//Число больших лечений в рюкзаке
	private int smallArmorCount = 0;//Количество осколков брони
	private int experience;			//Число очков опыта
	private int armorCount = 0;		//Количество обычных кусков брони в рюкзаке
	private int enemyTile;			//Индекс тайла текущего врага
	private int[] questStates;		//Состояния заданий
	private String dialogText;		//Текущий выводимый текст
	private int enemyTier;			//Уровень врага
	private int enemyMaxHealth;		//Здоровье врага
	private int enemyMinDamage;		//Нижняя граница удара врага
	private int enemyMaxDamage;		//Верхняя граница удара врага
	private int enemyExp;			//Балы опыта за убийство врага
	private int equippedItem;		//Вооружение игрока
	private int playerDamage;		//Сила удара игрока
	private int enemyDamage;		//Урон от врага
	private int lastX;              //Последний Х врага которого атаковал игрок
	private int lastY;				//Последний Y врага которого атаковал игрок
	private int enemyHealth;		//Оставшееся здоровье врага
	private int tileIndex;			//Индекс тайла
	private int expReward = 0;		//Награда балами опыта 
	private int returnX;			//Для возвращения из Зоны
	private int returnY;			//
	private boolean levelUpPending;	//Получен новый уровень - показать сообщение
	//-----------Данные о карте
	private int[][] tileIds;	//Сами тайлы
	private int[][] tileData;	//Объекты на карте
	private static int playerX;		//Позиция игрока (на карте и экране)
	private static int playerY;		//
	private static int stepX;		//Смещение при движении игрока по Х
	private static int stepY;		//
	private static int shakeX;		//Смещение карты при анимации шага по Х
	private static int shakeY;		//Смещение карты при анимации шага по Y
	private String enemyName;		//Имя врага
	private int screenWidth;        //Ширина экрана телефона
	private int screenHeight;       //Высота экрана телефона
	private short moveFrame;        //Кадр перемещения
	private Font defaultFont;		//Шрифт по умолчанию
	private Font smallFont;			//Мелкий шрифт
	private int fontHeight;			//Высота текущего шрифта
	private int smallFontHeight;		//Высота мелкого шрифта
	private boolean showDebug;		//Отладка - прохождение всех препятствий
	private Random random;    		//Генератор случайных чисел
	private static RecordStore recordStore;	//Сохранение игры
	private Display display;		//Экран
	//--------Картинки
	public Image tileImage;		//Набор тайлов
	public Image upImage;		//Верхняя панель
	public Image downImage;		//Нижняя панель
	public Image mapBuffer;		//Буфер с готовой картой
	public Image cursorImage;	//Фон индикатора ловушек
	public Image frameImage;	//Рамка оружия
	public Image winImage;		//Победный экран	
	//-----------Временные данные для отрисовки
	private int savedClipX;			//Сохранение настроек области прорисовки
    private int savedClipY;         //
    private int savedClipWidth;     //
    private int savedClipHeight;    //	
    private int mapX;	//Х Для рисования этого тайла
    private int mapY;	//Y	
    private int screenX;		//Х Для рисования этого тайла
    private int screenY;		//Y	
    private int trapLeft;
    private int trapRight;
    private int trapUp;
    private int trapDown;
    private int effectTile;	//Тайл эффекта для рисования рядом с игроком
    private int healthDelta;	//Значение изменения здоровья
    private int level;			//Текущий уровень
    private int health;			//Здоровье
    private int armor;			//Броня
	//------------Статические данные игры
	/** Маски байтов для установки данных тайла */
	private int[] byteMasks = {0xffffff00,0xffff00ff,0xff00ffff,0x00ffffff};

	/**
	 * The id at index h is drawn multiTileSizes[h] cells wide and two cells high, from consecutive
	 * sheet tiles.
	 */
	private int[] multiTileIds = {121,125,129,133, 81,85,89,91};		
	private int[] multiTileSizes = {2,2,2,2,     2,2,1,2};

	/**
	 * Row n holds the experience to exceed for the next level, maximum health, maximum armor and
	 * hit chance in percent. Row 0 is unused by the player, who starts at level 1; enemy tiers
	 * index this table too.
	 */
	private int[][] levelTable = {		//Таблица уровней
	//	Опыт,    жизнь, броня, меткость
		{0 ,    0,  0,  0},	//Уровня 0 нет.
		{700 ,   50, 20, 60},	//Уровень 1
		{1500 ,  100, 40, 65},	//Уровень 2
		{3000,  150, 60, 70},	//Уровень 3
		{6000,  200, 80, 75},	//Уровень 4
		{12000, 250,100, 80},	//Уровень 5
		{25000,300,120,85},		//Уровень 6
		{50000,350,140,90},		//Уровень 7
		{100000,400,160,95},	//Уровень 8
		{500000,450,180,100},	//Уровень 9
	};
	
	/** Конструктор класса - вызываем конструктор родительского класса и, далее, загружаем ресурсы в ОЗУ */
	public GameData() {
		// false leaves key events delivered to keyPressed and keyRepeated.
		super(false);
		levelUpPending = false;
		// A loading failure is only printed; fields not yet assigned stay null.
		try {initResources();}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Загрузка ресурсов
	 * @throws Exception - исключения
	 */
	private void initResources() throws Exception {
		setFullScreenMode(true);
		System.gc();
		tileImage = Image.createImage("/zone/res/gres.png");
		System.gc();
		winImage = Image.createImage("/zone/res/win.png");
		System.gc();
		upImage = Image.createImage("/zone/res/Up.png");
		System.gc();
		downImage = Image.createImage("/zone/res/Down.png");
		System.gc();
		cursorImage = Image.createImage("/zone/res/pr.png");		//Фон индикатора ловушек
		System.gc();
		frameImage = Image.createImage("/zone/res/rama.png");	//Рамка оружия
		System.gc();

		// 13 by 13 tiles of 16 pixels, centered on the player at tile 6,6.
		mapBuffer = Image.createImage(16*13,16*13);
		System.gc();
		// 204 map rows packed four per int give 51 ints per column.
		tileIds = new int[40][51];	//40х204 тайла, по 4 в одном int
		System.gc();
		// Same packing. A nonzero byte is an object id minus 60.
		tileData = new int[40][51];	//Объекты на карте, по 4 в одном int
		System.gc();
		inventory = new int[25];
        questStates = new int[10];
		random = new Random();
		display = Display.getDisplay(Zone.instance);
		System.gc();

		random.setSeed(System.currentTimeMillis()); //(Получение сид для генерации случайных значений)

		showDebug = false;	//Режим отладки
		// Walking frames 61..64 are set by movePlayer for down, up, left and right.
		moveFrame = 61;	//Начальный кадр игрока
		screenWidth = getWidth();		//Число пикселов по Х
        screenHeight = getHeight();	//Число пикселей по У
        defaultFont = Font.getDefaultFont();	//Шрифт по умолчанию
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_SMALL);
        fontHeight = defaultFont.getHeight();
        smallFontHeight = smallFont.getHeight();


	}

	/** Установка данных на карте */
	private final void setTile(int x,int y, byte tileId,byte tileData) {
		// Row y of the map sits in int y>>>2 at bit shift (y&3)*8. Example: y = 6 gives int 1 and
		// shift 16, and byteMasks[2] = 0xff00ffff clears bits 16..23 before the new byte is or-ed
		// in. The & 0xFF keeps a negative byte from spreading sign bits into the other three rows.
		int word = y>>>2;
		int i=(y &3) << 3;
		int id=(tileId & 0xFF) << i;
		int packed=tileIds[x][word];
        id |= packed & byteMasks[y & 3];
        tileIds[x][word]=id;
		i= (tileData  & 0xFF)<<i;
		packed=this.tileData[x][word];
		i|=packed & byteMasks[y & 3];
		this.tileData[x][word]=i;
	}

	/** Установка данных тайла */
	private final void setTileData(int x, int y, byte value){
		// Stores one object byte with the same packing as setTile and leaves the floor id
		// untouched. Callers pass the id minus 60, so 192 written here reads back as 252.
		int word = y >>> 2;
		int b = value&255;
		int shift = (y&3)<<3;
        b<<=shift;
		int packed=tileData[x][word];
		packed &=byteMasks[y & 3];
		packed|=b;
		tileData[x][word]=packed;
    }

	/** Получение индекса тайла */
	private final int getTileId(int x, int y){
		// Undoes the packing of setTile and returns 0..255. x must be 0..39 and y 0..203,
		// otherwise the array index is out of bounds.
		int tData = tileIds[x][y >>> 2];
		tData >>>=((y & 3) << 3);
		tData&=255;
		return tData;
	}

	/** Получение данных тайла в точке ХУ */
	private final int getTileData(int x,int y) {
        // Returns the stored byte without the +60 offset; 0 means the cell holds no object.
        int value = tileData[x][y >>> 2];
		value >>>= ((y & 3) << 3);
		return value & 255;
	}

	/** Главный метод отрисовки */
	public final void paint(Graphics g) {
		// The layout is fixed for a 176 by 208 screen. The player is drawn at 80,96, which is
		// buffer tile 6,6 once the buffer is drawn 16 pixels to the left.
		setFullScreenMode(true); //Только полноэкранный режим
        screenWidth = getWidth();
        screenHeight = getHeight();
		// The map and panels are drawn only while a game runs and busy is clear; the windows below
		// are drawn over whatever is there.
		if(MenuCanvas.gameStarted==true&&busy==false) {
			g.setColor(0,0,0);
			g.fillRect(0,0,getWidth(),getHeight());

			/** Выведем на экран буфер с картой */
			g.drawImage(mapBuffer,shakeX-16, -shakeY,0);

			//Рисуем игрока
			g.setClip(80,96,16,16);
			//Номер кадра отсчитывается от 1
			g.drawImage(tileImage,80-((moveFrame-1)%16)*16,96-((moveFrame-1)/16)*16,0);
			// Drawing the player narrowed the clip; this restores the full screen before the
			// effect and panels.
			g.setClip(0,0,176,208); //Установим размер экрана
			if(effectTile>0){
				//Вывод эффекта
				drawItemIcon(effectTile,g,80,96);
			}

			if(healthDelta!=0) {
				g.setColor(64,64,64);
				g.fillRect(79,96-defaultFont.getHeight()-2,defaultFont.stringWidth(new StringBuffer().append(healthDelta).toString())+2,defaultFont.getHeight());
				g.setColor(255,0,0);
				g.drawString(new StringBuffer().append(healthDelta).toString(),80,96-defaultFont.getHeight(),Graphics.TOP|Graphics.LEFT);
			}
			//Панели интерфейса
			g.drawImage(upImage,0,0,0);
			g.drawImage(downImage,0,204,Graphics.LEFT |Graphics.BOTTOM);

			//Индикатор ловушек
			int offX = 98, offY = 180;
			drawHazardIndicator(g,offX,offY);

			g.drawImage(frameImage,48,176,Graphics.TOP|Graphics.LEFT);
			if(equippedItem!=0) {
				drawItemIcon(equippedItem,g,50,178);
			}
			drawItemIcon(233,g, 2, 3);
			drawItemIcon(235,g, 84, 3);

			g.setColor(255,255,0);

			g.drawString(new StringBuffer(":").append(health).append("(").append(levelTable[level][1]).append(")").toString(),18,2,Graphics.TOP | Graphics.LEFT);

			g.drawString(new StringBuffer(":").append(armor).append("(").append(levelTable[level][2]).append(")").toString(),100,2,Graphics.TOP | Graphics.LEFT);



			if(showDebug){g.drawString(new StringBuffer("x=").append(playerX).append(" y=").append(playerY).append(" H=").append(fontHeight).append(" H=").append(smallFontHeight).toString(),2,20,Graphics.TOP | Graphics.LEFT);	}
			g.drawString("ИНФО",2,202,Graphics.BASELINE | Graphics.LEFT);
			g.drawString("РЮКЗАК",174,202,Graphics.BASELINE | Graphics.RIGHT);
        }
		if(inventoryOpen){
			//Вывод интерфейса инвентаря
			// Colors are halved to dim the backpack while the item detail window is drawn over it.
			int div = 1;
			if(itemDetailOpen==true){div = 2;}
			//КОРПУС
			g.setColor(99/div, 110/div, 70/div);
			g.fillRect(18, 60, 140, 140);
			//РАМКА
			g.setColor(255/div, 255/div, 200/div);
			g.drawRect(20, 62, 135, 135);
			// Empty slots are sorted last, so "backpack empty" is printed only when slot 0 is
			// empty. Seven rows are read from inventoryScroll, so it has to stay at most 18.
			for(int i = 0;i<=6;i++){
				//Вывод предметов
				if(inventory[inventoryScroll+i]==0){if(inventoryScroll+i==0){g.drawString("**Рюкзак пуст.**",36,69+i*16,Graphics.TOP | Graphics.LEFT);}}else{
					g.setColor(255/div,255/div,255/div);
					setItemInfo(inventory[inventoryScroll+i]);
					if(inventoryCursor==i){
						//Цвет выбранной строки
						g.setColor(255/div,255/div,0);
					}
					if(itemKind==1){
						//Если расходник - пишем количество
						int itemSum=0;
						if(inventory[inventoryScroll+i]==233){
							itemSum=bandageCount;
						}
						if(inventory[inventoryScroll+i]==234){
							itemSum=medkitCount;
						}
						if(inventory[inventoryScroll+i]==215){
							itemSum=bigHealCount;
						}
						if(inventory[inventoryScroll+i]==235){
							itemSum=smallArmorCount;
						}
						if(inventory[inventoryScroll+i]==236){
							itemSum=armorCount;
						}
						// setItemInfo was just called for this slot, so extending itemName affects
						// only this row.
						itemName+=new StringBuffer("-").append(itemSum).append("шт.").toString();
					}
					g.drawString(itemName,42,64+i*16,Graphics.TOP|Graphics.LEFT);
					drawItemIcon(inventory[inventoryScroll+i],g,23,65+i*16);
				}
			}
			g.setFont(smallFont);
			//Вывод подсказки
				g.setColor(200/div,200/div,200/div);

			g.drawString("Детали",23,197,Graphics.BOTTOM | Graphics.LEFT);
				g.setColor(200/div,200/div,200/div);

			g.drawString("Назад",153,197,Graphics.BOTTOM | Graphics.RIGHT);
			g.setFont(defaultFont);
		}
		if(itemDetailOpen==true)	{
			//Выведем информацию о предмете
			//Корпус
			g.setColor(99,110,70);
			g.fillRect(32, 50, 130, 130);
			//РАМКА
			g.setColor(255,255,200);
			g.drawRect(34, 52, 125, 125);
			// setItemInfo overwrites the fields read below. Showing details also replaces
			// dialogText, the input of drawWrappedText.
			setItemInfo(selectedItem);
			drawItemIcon(selectedItem,g,37,55);
			//Вывод названия предмета
			g.drawString(itemName,56,57,Graphics.TOP|Graphics.LEFT);
			//Выведем текст описания самого предмета и его свойств
			dialogText=itemDescription;
			// Weapons get a damage line, so the description starts lower and gets less height.
			if(itemKind==2){
				g.drawString(new StringBuffer("Удар (").append(attackMin).append("-").append(effectValue).append(")").toString(),37,74,Graphics.TOP | Graphics.LEFT);
				drawWrappedText(g, 37, 92,121,66, textScroll);
			}
			else	{
				drawWrappedText(g, 37, 74,121,82, textScroll);
			}
			g.setColor(200,200,200);
			g.drawString("Назад",157,177,Graphics.BOTTOM | Graphics.RIGHT);
		}
		if(dialogOpen) {
			//Рисуем диалоговое окно
			//Корпус
			g.setColor(99,110,70);
			g.fillRect(8, 40, 160, 160);
			//РАМКА
			g.setColor(255,255,200);
			g.drawRect(10, 42, 155, 155);
			drawWrappedText(g,13,45,151,130,textScroll);
			g.setFont(smallFont);
			//Вывод подсказки
			g.setColor(200,200,200);
			g.drawString("Далее",163,197,Graphics.BOTTOM | Graphics.RIGHT);
			g.setFont(defaultFont);
		}
		if(statsOpen||taskOpen) {
			//Рисуем диалоговое окно
			//Корпус
			g.setColor(99,110,70);
			g.fillRect(8, 30, 160, 170);
			//РАМКА
			g.setColor(255,255,200);
			g.drawRect(10, 32, 155, 165);
			g.setColor(255,255,200);
			if(statsOpen==false&&taskOpen==true){}
			else{
				drawItemIcon(61,g,13,37);
				g.drawString("Уровень: "+level,13,55,Graphics.TOP|Graphics.LEFT);
				g.drawString(new StringBuffer("Опыт: ").append(experience).append(" (").append(levelTable[level][0]).append(")").toString(),13,55+fontHeight,Graphics.TOP|Graphics.LEFT);
				g.drawString(new StringBuffer("Жизнь: ").append(health).append(" (").append(levelTable[level][1]).append(")").toString(),13,55+fontHeight*2,Graphics.TOP|Graphics.LEFT);
                g.drawString(new StringBuffer("Защита: ").append(armor).append(" (").append(levelTable[level][2]).append(")").toString(),13,55+fontHeight*3,Graphics.TOP|Graphics.LEFT);
				g.drawString(new StringBuffer("Меткость: ").append(levelTable[level][3]).append("%").toString(),13,55+fontHeight*4,Graphics.TOP|Graphics.LEFT);

				setItemInfo(equippedItem);
				// Damage scales with level as in attackEnemy. Example: a knife (1-2) at level 3
				// shows 3-6.
				g.drawString(new StringBuffer("Удар: ").append(attackMin*level).append("-").append(effectValue*level).toString(),13,55+fontHeight*5,Graphics.TOP|Graphics.LEFT);
			}

			if(taskOpen==true) {
		    	if(taskOpen==true&&statsOpen==false){dialogText=getTaskText();drawWrappedText(g, 13, 35,121,121, 0);}
			}
			g.setFont(smallFont);
			//Вывод подсказки
			g.setColor(200,200,200);
			if(statsOpen==true)
			{ g.drawString("Задание",13,197,Graphics.BOTTOM | Graphics.LEFT);}
			g.drawString("Назад",163,197,Graphics.BOTTOM | Graphics.RIGHT);
			g.setFont(defaultFont);
		}
		if(fightOpen||monsterOpen)	{
			//Рисуем информационное окно
			//Корпус
			g.setColor(135,0,44);
			g.fillRect(8, 40, 160, 160);
			//РАМКА
			g.setColor(255,255,200);
			g.drawRect(10, 42, 155, 155);
			g.setColor(255,255,200);

			if(fightOpen){
                drawItemIcon(61,g,13,47);

				// The bracket shows the other side's hit as a loss, e.g. a hit of 7 taken shows
				// (-7).
				g.drawString(new StringBuffer(playerDamage<=0?"Промах...":"Удар: " + playerDamage).append(" (").append(0-enemyDamage).append(")").toString(),33,48,Graphics.TOP | Graphics.LEFT);
				g.drawString(new StringBuffer("Жизнь: ").append(health).append("  Защ.: ").append(armor).toString(),13,67,Graphics.TOP | Graphics.LEFT);
				//Это информация о бое с врагом
				int offY = 67+fontHeight+3;
				drawItemIcon(enemyTile,g,13,offY);
				g.drawString(new StringBuffer(enemyDamage<=0?"Промах...":"Удар: " + enemyDamage).append(" (").append(0-playerDamage).append(")").toString(),33,offY+1,Graphics.TOP | Graphics.LEFT);
				//Проверим здоровье врага
				if(enemyHealth>0) {	//Если враг ещё жив
					offY+=20;
					g.drawString("Жизнь: " +(enemyHealth>0?enemyHealth:0), 13, offY, Graphics.TOP | Graphics.LEFT);
				}
				//Показываем сообщение что враг убит
				if(enemyHealth<=0){
					offY += fontHeight;
					g.drawString("Враг убит!",13,offY,Graphics.TOP|Graphics.LEFT);
					offY += fontHeight;
					g.drawString("Опыт: +"+expReward,13,offY,Graphics.TOP|Graphics.LEFT);
				}
				// The flag is cleared by the paint that draws it, so the next repaint no longer
				// shows the message.
				if(levelUpPending==true){
					levelUpPending=false;
					g.setColor(0,255,0);
					g.drawString("НОВЫЙ УРОВЕНЬ!",13,offY+fontHeight,Graphics.TOP|Graphics.LEFT);
				}
			}
			else if(monsterOpen==true) {
				//Информация о монстре
			    setEnemyStats(enemyTile);
			    // setEnemyStats above reloads the limits from enemyTile; enemyHealth of the
			    // current fight is not touched.
			    drawItemIcon(enemyTile,g,13,47);
			    //Выведем её
			    g.drawString(enemyName,32,47,Graphics.TOP|Graphics.LEFT);
                g.drawString(new StringBuffer("Уровень: ").append(enemyTier).toString(),13,65,Graphics.TOP | Graphics.LEFT);
                g.drawString(new StringBuffer("Жизнь: ").append(enemyMaxHealth).toString(),13,65+fontHeight,Graphics.TOP | Graphics.LEFT);
                g.drawString(new StringBuffer("Удар: (").append(enemyMinDamage).append("-").append(enemyMaxDamage).append(")").toString(),13,65+fontHeight*2,Graphics.TOP | Graphics.LEFT);
                g.drawString(new StringBuffer("Опыт: ").append(enemyExp).toString(),13,65+fontHeight*3,Graphics.TOP | Graphics.LEFT);

			}
			g.setFont(smallFont);
			//Вывод подсказки
			g.setColor(200,200,200);
			if(fightOpen){
				g.drawString("Инфо",13,197,Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("Далее",163,197,Graphics.BOTTOM | Graphics.RIGHT);
			}
			else	{
				if(monsterOpen==true){g.drawString("Назад",163,197,Graphics.BOTTOM | Graphics.RIGHT);}
			}
			g.setFont(defaultFont);

		}
		if(gameOverOpen)	{
			g.setColor(19,19,17);
			g.fillRect(0,0,screenWidth,screenHeight);
			g.drawImage(Zone.menu.backgroundImage,0,0,Graphics.TOP|Graphics.LEFT); //Рисуем фон меню
			//Заголовок игры
			int offY = screenHeight/2;
			int offX = screenWidth/2;
			g.setColor(255,0,0);
			g.drawString("ВЫ ПРОИГРАЛИ",offX,offY,Graphics.HCENTER | Graphics.BASELINE);
			offY += 2*fontHeight;
			g.drawString("Опыт: "+experience,offX,offY,Graphics.HCENTER | Graphics.BASELINE);
			offY+=fontHeight;
			g.drawString("Уровень: "+level,offX,offY,Graphics.HCENTER | Graphics.BASELINE);
			g.setFont(smallFont);
			//Вывод подсказки
			g.setColor(200,200,200);
			g.drawString("Меню",screenWidth-4,screenHeight-4,Graphics.BASELINE | Graphics.RIGHT);
			g.setFont(defaultFont);
		}
		if(winOpen)	{
			g.setColor(100,11,14);
			g.fillRect(0,0,screenWidth,screenHeight);
			g.drawImage(winImage,0,0,Graphics.TOP|Graphics.LEFT); //Рисуем победный экран
			//Заголовок игры
			int offY = 24;
			int offX = screenWidth/2;
			g.setColor(0,255,0);
			g.drawString("Ну вот вы и нашли",offX,offY,Graphics.HCENTER | Graphics.BASELINE);
			offY += fontHeight;
			g.drawString("Огненный Шар!",offX,offY,Graphics.HCENTER | Graphics.BASELINE);
			offY += fontHeight;
			g.drawString("Теперь по преданию все,",offX,offY,Graphics.HCENTER | Graphics.BASELINE);
			offY += fontHeight;
			g.drawString("что вы пожелаете -",offX,offY,Graphics.HCENTER | Graphics.BASELINE);
			offY += fontHeight;
			g.drawString("исполнится.",offX,offY,Graphics.HCENTER | Graphics.BASELINE);
			offY += fontHeight;
			g.drawString("Желайте осторожно!",offX,offY,Graphics.HCENTER | Graphics.BASELINE);
			offY += fontHeight+10;
			g.drawString("Опыт: "+experience,offX,offY,Graphics.HCENTER | Graphics.BASELINE);
			offY+=fontHeight;
			g.drawString("Уровень: "+level,offX,offY,Graphics.HCENTER | Graphics.BASELINE);
			g.setFont(smallFont);
			//Вывод подсказки
			g.setColor(200,200,200);
			g.drawString("Меню",screenWidth-4,screenHeight-4,Graphics.BASELINE | Graphics.RIGHT);
			g.setFont(defaultFont);
		}
		if(introOpen) {
			//Вывод стартового текста
			g.setClip(0,0,screenWidth,screenHeight); //Установим размер окна
			g.setColor(99,110,70);
			g.fillRect(0,0,screenWidth,screenHeight);
			//Текст
			g.setColor(255,255,200);
			// The bottom 20 pixels are left for the hint.
			drawWrappedText(g,2,2,screenWidth-4,screenHeight-2-20, textScroll);
			//Подсказка
			g.setColor(255,255,255);
			g.drawString("Далее",screenWidth-4,screenHeight-4,Graphics.BASELINE | Graphics.RIGHT);
		}
		if(helpOpen)	{
			//Вывод текста помощи
			g.setClip(0,0,this.getWidth(),this.getHeight()); //Установим размер окна
			g.setColor(99,110,70);
			g.fillRect(0,0,this.getWidth(),this.getHeight());
			//Текст
			g.setColor(255,255,200);
			drawWrappedText(g,2,2,this.getWidth()-4,this.getHeight()-2-20, textScroll);
			//Подсказка
			g.setColor(255,255,255);
			g.drawString("Назад",this.getWidth()-4,this.getHeight()-4,Graphics.BASELINE | Graphics.RIGHT);
		}
	}

	/**
	 * Scrolls by whole lines. The lower limit is 0, the upper one is maxTextScroll from the last
	 * drawWrappedText call. A negative limit can make textScroll negative, which drawWrappedText
	 * treats as 0.
	 */
	private final void scrollByKey(int key, int val) {
		/** Если нажали вниз */
		if(key == this.getKeyCode(DOWN) || key == KEY_NUM8) {
			textScroll += val;
			if(textScroll>=maxTextScroll){textScroll=maxTextScroll;}
		}
		/** Если нажали вверх */
		if(key == this.getKeyCode(UP) || key == KEY_NUM2) {
			textScroll -= val;
			if(textScroll<0){textScroll=0;}
		}
	}

	/**
	 * Repeats are replayed as presses only while busy is clear.
	 */
	protected final void keyRepeated(int key) {
		if(busy==false) {
			keyPressed(key);
		}
	}

	/** Метод обработки нажатия клавиш */
	 protected final void keyPressed(int key) {

     /** Если инвентарь открыт */
    if(inventoryOpen==true && itemDetailOpen == false) {
			//Если нажали на кнопку вверх по умолчанию или на эмуляторе 2
            if(key == this.getKeyCode(UP) || key == KEY_NUM2) {
				//Сдвинем курсор вверх
				inventoryCursor--; if(inventoryCursor<0){inventoryCursor=0;inventoryScroll--;if(inventoryScroll<0){inventoryScroll=0;}}
			}
			/** Если нажали на кнопку вниз по умолчанию или на эмуляторе 8 */
            if(key == this.getKeyCode(DOWN) || key == KEY_NUM8) {
				//Сдвинем курсор вниз
				inventoryCursor++; if(inventoryCursor+inventoryScroll>=inventoryCount){inventoryCursor--;}else{if(inventoryCursor>6){inventoryCursor=6;inventoryScroll++; if(inventoryScroll>inventory.length){inventoryScroll=inventory.length;}}}
			}
			/** Если нажали правую софт-клавишу */
			if (key==-7){
				// Key codes -6 and -7 are handled as the left and right soft keys throughout this
				// method.
				inventoryOpen=false;
			}
			/** Если нажали просмотр или экипировку*/
            if((key==this.getKeyCode(FIRE) || key == KEY_NUM5  || key == -6)&& inventory[inventoryScroll+inventoryCursor]>0){
				// While itemDetailOpen is set this branch no longer matches and keys reach the
				// item detail branch below.
				selectedItem = inventory[inventoryScroll+inventoryCursor]; itemDetailOpen = true; textScroll=0;
			}
			/** Бросить игровой предмет */
			if(key==KEY_NUM1&& getTileData(playerX,playerY)==0&& inventory[inventoryScroll+inventoryCursor]>0) {
			 	selectedItem = inventory[inventoryScroll+inventoryCursor];
				dropItem(selectedItem);
			}
			/** Если надо использовать */
			if(key==KEY_NUM3){
				// An equippable item closes the backpack; useItem then only marks it as equipped.
				if(isEquippable(inventory[inventoryScroll+inventoryCursor])){inventoryOpen=false;}
                useItem(inventory[inventoryScroll+inventoryCursor]);
            }
        } 
		/** Если открыто информационное окно - боя или монстра*/
		else if(monsterOpen)	{
			/** Если нажали правую софт-клавишу */
			if (key==-7){
				fightOpen=true;
				monsterOpen=false;
			}
		}
		else if(fightOpen)	{
			/** Если нажали правую софт-клавишу */
			if (key==-7){
				fightOpen=false;
				monsterOpen=false;
			}
			/** Если нажали левую софт-клавишу */
            if(key==-6){
				fightOpen=false;
				monsterOpen=true;
			}
		}
		/** Если открыта помощь */
		else if(helpOpen) {
			/** Если нажали правую софт-клавишу */
			if (key==-7){
				helpOpen=false;
				Display.getDisplay(Zone.instance).setCurrent(Zone.menu);
			}
			scrollByKey(key, 1);
		}
		/** Если открыт пролог игры */
		else if(introOpen) {
			if (key==-7){
				introOpen=false;				//Меняем статус пролога
			}
            scrollByKey(key, 1);		//Осуществляем листание
		}
		else if(itemDetailOpen==true)		{
			//Если открыт детальный просмотр предмета
			 if (key==-7){
				itemDetailOpen=false;
			}
			//Если нажали на 3 и это игра
			if(key==KEY_NUM3&&selectedItem==220){
				//Запустим мини-игру
				Zone.game.start();
				Display.getDisplay(Zone.instance).setCurrent(Zone.game);
			}
			scrollByKey(key, 1);
		}
		/** Если открыт диалог */
		else if(dialogOpen==true) {
			/** Если нажали правую софт-клавишу */
			if (key==-7){
				dialogOpen=false;
			}
			scrollByKey(key, 1);
		}
		/** Если открыто задание */
		else if(taskOpen==true) {
			 if (key==-7){
				taskOpen=false;
				statsOpen=true;
			}
		}
		/** Если открыта информация об игроке */
		else if(statsOpen==true) {
			/** Если нажали правую софт-клавишу */
			if (key==-7){
				statsOpen=false;
				taskOpen=false;
			}
			/** Нажата левая софт-клавиша */
            if(key==-6){
				taskOpen=true;
				statsOpen=false;
			}
		}
		/** Если открыта GameOver*/
		else if(gameOverOpen == true) {
			/** Если нажали правую софт-клавишу */
			if (key==-7){
				gameOverOpen = false;
				Display.getDisplay(Zone.instance).setCurrent(Zone.menu); //возврат в Меню
			}
		}
		/** Если открыт экран победы */
		else if(winOpen == true) {
			if (key==-7){
				winOpen = false;
				System.gc();
				Display.getDisplay(Zone.instance).setCurrent(Zone.menu); //возврат в Меню
			}
		}
		else		{
			if(key == KEY_POUND){//При нажатии кнопки # - выход в меню
				Display.getDisplay(Zone.instance).setCurrent(Zone.menu);
			}
			if(key == -7){//При нажатии правой софт-клавиши
				inventoryOpen=true;inventoryScroll=0;inventoryCursor=0;
			}
			if(key == -6){
					statsOpen=true;
			}
			/** Если вверх и не за край карты - идем вверх */
			if((key==this.getKeyCode(UP) || key == KEY_NUM2)  && playerY<202 ) {
				// Up raises playerY because the map's y grows toward the top of the screen. These
				// bounds keep every move target inside x 1..38 and y 1..202, so neighbour reads
				// stay inside the map and cell 0,0 is never a target.
				movePlayer(0,1,(short)62);
			}
			/** Если вниз и не за край карты - идем вниз */
			if((key==this.getKeyCode(DOWN) || key == KEY_NUM8)  && playerY>1) {
				movePlayer(0,-1,(short)61);
			}
			/** Если влево и не за край карты - двигаемся налево */
			if((key==this.getKeyCode(LEFT) || key == KEY_NUM4) && playerX>1 ) {
				movePlayer(-1,0,(short)63);
			}
			/** Если вправо и не край карты - двигаемся направо */
			if((key==this.getKeyCode(RIGHT) || key == KEY_NUM6)  && playerX<38) {
				movePlayer(1,0,(short)64);
			}
		}			
		// serviceRepaints makes the repaint finish before the method returns.
		repaint();
		serviceRepaints();
	}
	
	/** Перемещение игрока на шаг вправо-влево или вверх-вниз*/
	private final void movePlayer(int x,int y,short playerImage) {
			// Tries one step. A free cell, or any cell while showDebug is on, is entered.
			// Otherwise the object decides: an item is picked up and entered, an enemy is
			// attacked, a hazard hurts, a teleporter moves the player, and characters 66 and 67
			// talk. Only the free and item cases take the normal step.
			boolean ok = false;
		int objectId = 0;	
        if((objectId=getTileData(playerX+x, playerY+y))== 0|| this.showDebug==true) {
				ok=true;
			}
			else {
				ok=false;
				// Object bytes are stored as the id minus 60; adding 60 gives the tile sheet id
				// that the checks below use.
				objectId += 60;	//Сместим смещения предметов для вывода 
				if(isPickup(objectId)) {
					//Если это предмет - то берем его
					//Заносим в рюкзак
					pickUpItem(objectId);
					//Удаляем со сцены
					setTileData(playerX+x, playerY+y, (byte)0); //Сбрасываем значение тайла
					ok=true;
				}
				//Если это враг - атакуем его
				if(isEnemy(objectId))
				{
					attackEnemy(objectId,playerX+x,playerY+y);
					fightOpen=true;
				}
				//Если это ловушка - наносим урон игроку
				if(isHazard(objectId)) {
					//Надо показать эффект
					effectTile = objectId;
					// Hazard 230 costs 10 health, 231 costs 20 and 232 costs 30. The hazard stays
					// on the map and the player does not enter its cell.
					if(objectId==230){healthDelta=-10;}
					if(objectId==231){healthDelta=-20;}
					if(objectId==232){healthDelta=-30;}
					health += healthDelta;
					//Анимация
					repaint(); serviceRepaints();
					// Each repaint before a delay keeps the icon, then the number, on screen for
					// 300 and 400 milliseconds, since delay blocks the thread.
					display.vibrate( 700 );
					delay(300);
					effectTile=0;
					repaint(); serviceRepaints();
					delay(400);
					healthDelta =0;
					repaint(); serviceRepaints();

				}
				//Если это - телепорт
				if(isTeleporter(objectId))	{
					// With playerY < 23 only teleporter 252 returns to returnX, returnY. With
					// playerY > 23 either teleporter id leads to cell 1,14. At playerY 23 nothing
					// happens.
					if(playerY<23&&objectId==252){
						//Телепорт на базу
						playerX = returnX;
						playerY = returnY;
						redrawMap();
						repaint(); serviceRepaints();
					}
					else if(playerY>23){
						//Телепорт в Зону
						//На текущей клетке телепорт
						setTileData(playerX+x, playerY+y, (byte)192);	//записали телепорт
						// 192 is 252 - 60, so both the entry cell and the arrival cell become
						// teleporter 252. The return point is the entry cell itself, so coming
						// back puts the player on that teleporter's cell.
						setTileData(1, 14, (byte)192);
						returnX = playerX+x;
						returnY = playerY+y;
						playerX = 1;
						playerY = 14;
						redrawMap();
						repaint(); serviceRepaints();
					}
				}
				//Если это мужик, к которому можно
				//Обратиться
				if(objectId==66||objectId==67)	{talkTo(objectId);}
				/** Если найден Огненный Шар - победа */
				int tId=getTileId(playerX+x, playerY+y);
				if(tId==58){
					//Победил
					System.gc();
					winOpen = true;
					MenuCanvas.gameStarted = false;
					Zone.menu.selected = 0;

				}
			}

		// The map is redrawn at the new position first. The slide below draws it one tile back and
		// moves it home in 4-pixel steps.
		if(ok){
			/** Если надо двигаться и перерисовать карту */
			playerX+=x; playerY+=y;	//Прибавляем передвижение
			/** перерисовываем карту перед движением */
			redrawMap();
			/** Плавный сдвиг карты при шаге */
			this.stepX=x;
			this.stepY=y;
			/////// Изменим текущий кадр ///////
			moveFrame=playerImage;
			if(stepX!=0) {
				for(int i=16;i>0;i-=4) {
					// Offsets go 16, 12, 8, 4 and end at 0. paint draws the buffer at shakeX - 16
					// and -shakeY.
					shakeX=i*x; repaint(); serviceRepaints();			
				}	shakeX=0;
			}
			if(stepY!=0) {
				for(int i=16;i>0;i-=4) {
					shakeY=i*y; repaint(); serviceRepaints();			
				}	shakeY=0;
			}
			//Если хоть с одной стороны ловушка - звуковой сигнал
			if(countAdjacentHazards()>0)	{Zone.sound.restart(784, 300L);}
			//Если это опасная земля и нет сапог - плохо!
			int tId=getTileId(playerX,playerY);
			// Floor tiles 47..50 cost 5 health per step unless the backpack holds item 228.
			// effectTile -1 shows no icon, since paint draws it only for positive values.
			if((tId == 47||tId==48||tId==49||tId==50)&&!hasItem(228)){
				effectTile = -1;
				healthDelta = -5;
				health+=healthDelta;
				//Анимация
				repaint(); serviceRepaints();
				delay(600);
				effectTile=0;
				healthDelta=0;
				repaint(); serviceRepaints();
			}
		}
		//Проверка на смерть
		if(health<=0){
			// Checked after every attempt, including blocked ones, because hazards and fights
			// lower health too.
			gameOverOpen=true;
			fightOpen=false;
			MenuCanvas.gameStarted=false;
			Zone.menu.selected = 0;
			repaint(); serviceRepaints();
		}
    }	//Конец метода движения
				
    /** Функция задержки */
	public static final void delay (int sleepTime) {
		// Spins until more than sleepTime milliseconds have passed. It blocks the calling thread
		// and keeps the CPU busy the whole time.
		long timeSpan = System.currentTimeMillis();
		for(;;) {
    		if(System.currentTimeMillis()-timeSpan > sleepTime) {
    			break;
    		}
		}
	}
	
	/** Метод генерации "Случайного" целого числа в заданом диапазоне.*/
	public final int randomInt(int min, int max){
		// Scales |nextInt()| by Integer.MAX_VALUE / (max - min + 1). Example: for (0,100) the
		// divisor is 21262214, so values up to 21262213 give 0. max must not be below min; max =
		// min - 1 divides by zero.
		return min + Math.abs(random.nextInt( )) / (Integer.MAX_VALUE / (max - min + 1));
	}
	
	/** Метод проверки - является ли указанный тайл предметом для подбора */
	private final boolean isPickup(int index){
		if (index!=236&&index!=235&&index!=239&&index!=241&&
		index!=247&&index!=234&&index!=233
		&&index!=246&&index!=229&&index!=243
		&&index!=248&&index!=249&&index!=251
		&&index!=237&&index!=244&&index!=245
        &&index!=242&&index!=238&&index!=250
        &&index!=240&&index!=228&&index!=215
        &&index!=220
        ){return false;}
		return true;
	}
	
	/** Возможно ли надеть этот предмет */
	private final boolean isEquippable(int index){
		 if (index!=247&&index!=246
		&&index!=250&&index!=243&&index!=248&&index!=249&&index!=251  &&index!=244&&index!=245){
		   return false;}
		return true;
	}
		
	/** Метод проверки - является ли искомый тайл опасным */
	private final boolean isHazard(int index){
		if (index!=230&&index!=231&&index!=232){return false;}
		return true;
	}
	
	/** Проверка является ли указанный тайл телепортом */
	private final boolean isTeleporter(int index){
		if (index!=252&&index!=253){return false;}
		return true;
	}
	
	/** Является ли тайл врагом */
	private final boolean isEnemy(int index)	{
		if (index!=68&&index!=71&&index!=72&&
		index!=73&&index!=74&&index!=69&&index!=75&&index!=76&&
		index!=70&&index!=77&&index!=78){return false;}
		return true;
	}

	/** Вывод информации об игре */
	public final void showHelp() {
		textScroll = 0;
		dialogText = "*УПРАВЛЕНИЕ*\n Для перемещения персонажа используйте джойстик или клавиши 2,4,6,8. Выбор - джойстик или клавиша 5. Для использования предмета или оружия - клавиша 3. Выбросить предмет - клавиша 1. Выход в меню - клавиша #.\n*ОРУЖИЕ*\n Чтобы взять оружие выделите его в рюкзаке и нажмите клавишу 3.\n*БОЙ*\n Встаньте рядом с врагом и нажмите клавишу перемещения в его сторону. \n*ЛОВУШКИ*\n Ловушки не видны. Для их обнаружения есть прибор - индикатор, но вначале игры он не работает. Выполните соотв. задание.";
		helpOpen = true;
		repaint();
		serviceRepaints();
	}

	/** Атака врага */
	private final void attackEnemy(int index,int x,int y) {
		// Stats and full health are loaded only when a different cell is attacked, so repeated
		// attacks on one cell continue one fight. lastX and lastY start each game and each load at
		// 0,0, which no move target can reach.
		if(x!=lastX||y!=lastY) {
			setEnemyStats(index);
			enemyHealth = enemyMaxHealth;
			lastX = x;
			lastY = y;
			enemyTile = index;
		}
		setItemInfo(equippedItem);
		// The weapon range scales with level. Example: a knife (1-2) at level 2 gives 2..4; with
		// no weapon setItemInfo gives 0..1, so the range is 0..level.
		playerDamage = randomInt(attackMin*level,effectValue*level);
		// A roll above the level's hit chance is a miss. At level 1, rolls 61..100 miss.
		if(randomInt(0,100)>levelTable[this.level][3]){playerDamage=0;}
		enemyDamage = randomInt(enemyMinDamage,enemyMaxDamage);
		// The enemy's hit chance comes from the level table row of its tier.
		if(randomInt(0,100)>levelTable[this.enemyTier][3]){enemyDamage=0;}
		/** Проверка на характеристики удара врага */
		if(enemyDamage>0) {
			//Вначале компенсируем из защиты
			armor-=enemyDamage-(enemyDamage*200-armor)/200;
			// armor was already lowered on the line above. Example: hit 10, armor 20: armor drops
			// by 10 - 9 = 1 to 19, then (2000 - 19) / 200 = 9 damage. With armor 0 the full hit
			// passes.
			enemyDamage = (enemyDamage*200-armor)/200;
		}

		// The player's hit is applied after the enemy's, even when the player has just died.
		health -= enemyDamage;
		/** Если здоровье ниже нуля показать GameOver*/
		if(health<=0) {
			gameOverOpen=true;
			fightOpen=false;
			MenuCanvas.gameStarted=false;
			Zone.menu.selected = 0;
		}
		enemyHealth-=playerDamage;
		if(enemyHealth<=0) {
			//Удаляем его с карты
			setTileData(this.lastX,this.lastY,(byte)0);
			// Enemies above the player's level give more: tier 3 against level 1 gives 80 * 3 =
			// 240.
			if(level>=enemyTier){expReward=enemyExp;}
			else	{
				expReward=enemyExp*(enemyTier-level+1);
			}
			experience+=expReward;
			// At most one level per kill. A new level refills health and armor to its maximums.
			if(experience>levelTable[level][0])	{level++;levelUpPending = true;health=levelTable[level][1]; armor=levelTable[level][2];}
			//Заставим карту перерисоваться

			redrawMap();
		}
	}

	/** Подсчет ловушек рядом с игроком */
	private final int countAdjacentHazards()  {
		int hazardCount = 0;
		trapRight=trapLeft=trapUp=trapDown=0;
		int tData = 0;
		// The cell at playerY + 1 is above the player on screen.
		if((tData = getTileData(playerX+1, playerY )+60)==230|| tData ==231||tData ==232)	{hazardCount++;trapRight++;}
		if((tData = getTileData(playerX-1, playerY)+60)==230|| tData == 231||tData ==232)	{hazardCount++;trapLeft++;}
		if((tData = getTileData(playerX, playerY+1)+60)==230|| tData == 231||tData ==232){hazardCount++;trapUp++;}
		if((tData = getTileData(playerX, playerY-1)+60)==230|| tData == 231||tData ==232){hazardCount++;trapDown++;}
		return hazardCount;
	}

	/** Отображение индикатора ловушек */
	private final void drawHazardIndicator(Graphics g,int offX,int offY)	{
        countAdjacentHazards();
			g.drawImage(this.cursorImage,offX-4,offY-4,Graphics.TOP|Graphics.LEFT);
			// The arrows are colored only after quest 3 is done; before that only the background
			// is drawn.
			if(questStates[3]==2){

				int trapColor = 0xff0000;
				int freeColor = 0x00ff00;
				g.setColor(freeColor);
				if(trapLeft!=0){g.setColor(trapColor);}
				g.drawLine(offX+3,offY+2,offX+3,offY+8);
				g.drawLine(offX+2,offY+3,offX+2,offY+7);
				g.drawLine(offX+1,offY+4,offX+1,offY+6);
				g.drawLine(offX+0,offY+5,offX+0,offY+5);

				g.setColor(freeColor);
				if(trapRight!=0){g.setColor(trapColor);}
				g.drawLine(offX+13,offY+2,offX+13,offY+8);
				g.drawLine(offX+14,offY+3,offX+14,offY+7);
				g.drawLine(offX+15,offY+4,offX+15,offY+6);
				g.drawLine(offX+16,offY+5,offX+16,offY+5);

				g.setColor(freeColor);
				if(trapUp!=0){g.setColor(trapColor);}
				g.drawLine(offX+5,offY+3,offX+11,offY+3);
				g.drawLine(offX+6,offY+2,offX+10,offY+2);
				g.drawLine(offX+7,offY+1,offX+9,offY+1);
				g.drawLine(offX+8,offY+0,offX+8,offY+0);

				g.setColor(freeColor);
				if(trapDown!=0){g.setColor(trapColor);}
				g.drawLine(offX+5,offY+7,offX+11,offY+7);
				g.drawLine(offX+6,offY+8,offX+10,offY+8);
				g.drawLine(offX+7,offY+9,offX+9,offY+9);
				g.drawLine(offX+8,offY+10,offX+8,offY+10);
				}
							
	}

	/** Метод перерисовки карты.*/
	private final void redrawMap() {
		Graphics graphics = mapBuffer.getGraphics();
		/** Нарисуем первый уровень - пол */
		for(int x=0;x<=12; x++) {
			 // View column x shows map column playerX + x - 6; view row y shows map row playerY -
			 // y + 6, so higher rows are drawn nearer the top.
			 mapX = playerX+x-6;
			 screenX = (x <<4);
			for(int y=0;y<=12; y++) {
				  mapY = playerY-y+6;
				  screenY = y <<4;
				if(mapX >= 0 && mapX <=39&& mapY >= 0 && mapY <=203) {
					//Нарисуем пол на карте
					tileIndex = getTileId(mapX ,mapY)-1;
					//Установим зону прорисовки
					graphics.setClip(screenX ,screenY ,16,16);
					//Рисуем нужную часть тайла
					graphics.drawImage(tileImage, screenX - ((tileIndex ) % 16) *16, screenY-(tileIndex /16)*16,0);
				}
				else {
					//Закрасим все за пределами карты
					graphics.setClip(screenX ,screenY,16,16);
					// Cells outside the map use the tile at sheet column 11, row 3.
					graphics.drawImage(tileImage, screenX - 176,screenY-48,0);
				}
			}
		}
		/** Нарисуем предметы */
		for(int x=0;x<=12; x++) {
			 mapX = playerX+x-6;
			 screenX = (x <<4);	//Текущее смещение по экрану
			for(int y=0;y<=12; y++) {
				 mapY = playerY-y+6;
				 screenY = y <<4;	//Текущее смещение по экрану
				if(mapX >= 0 && mapX <=39&& mapY >= 0 && mapY <=203) {
					//Считаем текущий тайл
					tileIndex = getTileData(mapX, mapY);
					if(tileIndex!=0){
						  tileIndex += 60;	//Сместим смещения предметов для вывода
						// Hazards 230..232 stay hidden unless showDebug is on.
						if(tileIndex != 230&&tileIndex != 231&&tileIndex != 232 || this.showDebug==true){
							//Определим нужный тайл
							graphics.setClip(screenX ,screenY ,16,16);
							graphics.drawImage(tileImage, screenX - ((tileIndex -1) % 16) *16, screenY-((tileIndex-1) /16)*16,0);
							// Multi-cell objects are drawn again with their extra cells to the
							// right and below on screen. Later cells of this pass cover them only
							// where those cells hold an object, because the floor pass is already
							// done.
							for(int h = 0; h< multiTileIds.length; h++){
								//Если встретился составной тайл
								if(tileIndex == multiTileIds[h]){
									for(int q = 0; q<multiTileSizes[h]; q++){
										for(int m = 0; m< 2; m++){
										//Рисуем ещё 1 тайл
										graphics.setClip(screenX+q*16 ,screenY+m*16 ,16,16);
										// Sheet index for column q, row m is tileIndex + q + m *
										// width - 1. Example: id 121, width 2, draws 121 and 122
										// on top and 123 and 124 below.
										graphics.drawImage(tileImage,(screenX+q*16) - ((tileIndex+q+m*multiTileSizes[h]-1) % 16) *16, screenY+m*16-((tileIndex+q+m*multiTileSizes[h]-1) /16)*16,0);
									}
								}
								}
							}
						}
					}
				}
			}
		}
	}

	/** Стартовый метод начала новой игры */
	public final void startGame() {
		// The intro is shown first, so it is on screen while the map loads.
		inventoryOpen = false;
		itemDetailOpen = false;	
		dialogText =" Никто не знает как образовалось это страшное место - Зона. Был ли причиной взрыв, падение метеорита или извержение вулкана?  Туда сразу были посланы спасатели и войска - никто из них не вернулся. Потом начали плодиться слухи о живых мертвецах и животных - мутантах. А еще позже в Зону начали проникать смельчаки, которые приносили оттуда непонятные вещи и рассказывали невероятные истории... ";
		textScroll = 0;
		introOpen = true;
		repaint(); serviceRepaints();
		loadMap();
		playerX = 12;
		playerY = 6;	

		for(int i=0; i<inventory.length;i++)
		{inventory[i] = 0;}
		// The slot marks the item type and bandageCount holds its quantity, so both are set
		// together.
		inventory[0] = 233;
		bandageCount = 1;
		medkitCount = 0; bigHealCount = 0; smallArmorCount = 0; armorCount = 0;
		sortInventory();
		equippedItem = 0;
		level = 1;
		health = levelTable[level][1];
        armor = levelTable[level][2];
		experience = 0;
		returnX = 0; returnY = 0;
		lastX = 0; lastY = 0;
        for(int i = 0; i<questStates.length;i++)
		{ questStates[i] = 0;}                               // Инициализация всех заданий игры
		redrawMap();
		repaint();
		serviceRepaints();
	}

	/** Взять предмет */
	private final void pickUpItem(int index)						    {
		// Items 233, 234, 215, 235 and 236 take a slot only for the first copy; more copies only
		// raise the counter. Other items always take slot inventoryCount.
		if(index==233){if(bandageCount<=0){inventory[inventoryCount]= index;}
		bandageCount++;
		}
		else	if(index==234){
			if(medkitCount<=0){inventory[inventoryCount]= index;}
			medkitCount++;
		}
		else if(index==215){
			if (bigHealCount<=0){inventory[inventoryCount]=index;}
			bigHealCount++;
		}
		else if(index==235){
			if(smallArmorCount<=0){inventory[inventoryCount]=index;}
			smallArmorCount++;
		}
		else	if(index==236){
			if(armorCount<=0){inventory[inventoryCount]= index;}
			armorCount++;
		}
		else
		{inventory[inventoryCount] = index;}
		sortInventory();
	}

	/** Выбросить предмет на текущую клетку */
	private final void dropItem(int index)							    {
		// One unit is dropped per call, taken from the cursor slot; the slot is freed only with
		// the last unit.
		if(index==233){if(bandageCount<=1){inventory[inventoryScroll+inventoryCursor]=0;}bandageCount--;}
		else	if(index==234){if(medkitCount<=1){inventory[inventoryScroll+inventoryCursor]=0;}medkitCount--;}
		else	if(index==215){if(bigHealCount<=1){inventory[inventoryScroll+inventoryCursor]=0;}bigHealCount--;}
		else if(index==235){if(smallArmorCount<=1){inventory[inventoryScroll+inventoryCursor]=0;}smallArmorCount--;}
		else	if(index==236){if(armorCount<=1){inventory[inventoryScroll+inventoryCursor]=0;}armorCount--;}
		else{inventory[inventoryScroll+inventoryCursor] = 0;}
		if(isEquippable(index)){if(equippedItem==index){equippedItem=0;}}
		sortInventory();
		// The cell gets the id minus 60. keyPressed allows a drop only on a free cell, so no
		// object is overwritten.
		setTileData(playerX,playerY,(byte)(index-60));
	}

	/** Использование предмета */
	private final void useItem(int index){
		//Если это лечение
		if(index==233){if(bandageCount<=1){inventory[inventoryScroll+inventoryCursor]=0;}bandageCount--;health+=50;
		}
		else if(index==234){
			// Each use consumes one unit from the cursor slot; the slot is freed with the last
			// unit.
			if(medkitCount<=1){inventory[inventoryScroll+inventoryCursor]=0;}
			medkitCount--;health+=120;
		}
		else if(index==215){
			if(bigHealCount<=1){inventory[inventoryScroll+inventoryCursor]=0;}
			bigHealCount--;health+=300;
		}
        else if(index==235){
			if(smallArmorCount<=1){inventory[inventoryScroll+inventoryCursor]=0;}
			smallArmorCount--;armor+=20;
		}
		else if (index==236){if(armorCount<=1){inventory[inventoryScroll+inventoryCursor]=0;}armorCount--;armor+=80;
		}
		// Health and armor are capped at the current level's maximums after any use.
		if(health>levelTable[level][1]){health=levelTable[level][1];}
		if(armor>levelTable[level][2]){armor=levelTable[level][2];}
		// Equipping leaves the weapon in the backpack; only equippedItem changes.
		if(isEquippable(index)){this.equippedItem = index;}
		if (index==220){Zone.game.start();
				//Запустим мини-игру
				Display.getDisplay(Zone.instance).setCurrent(Zone.game);
				repaint();
				serviceRepaints();
		}
		sortInventory();
	}

	/** Сортировка инвентаря для его красоты */
	private final void sortInventory() {
		// Orders by item kind, then by id. Empty slots count as 9999 and end up last, and unknown
		// ids (kind 0) come first. The scan restarts after each swap. setItemInfo fields are
		// overwritten as a side effect.
		int prev = 0;
        int prevKind = 0;
		int curr=0;
		int currKind=0;
		for( int i=0; (i+1)<inventory.length; i++) {
            prev = inventory[i]; 
			if(prev==0){prev=9999;prevKind=9999;}else{setItemInfo(prev);prevKind=itemKind;}
            curr = inventory[i+1]; 
			if(curr==0){curr=9999;currKind=9999;}else{setItemInfo(curr);currKind=itemKind;}
			if((prevKind== currKind&&prev>curr)||prevKind> currKind)
			{
				inventory[i+1]=inventory[i];
				inventory[i]=curr;
				i=-1;
				continue;
			}
		}
		inventoryCount = 0;
        // inventoryCount is the filled prefix, which pickUpItem uses as the next free slot.
        while(inventory[inventoryCount]!=0)
		{inventoryCount++;}
	}

	/** Чтение тайлов из файла и загрузка их в массив для отображения на экране */
	private final boolean loadMap()		{
		InputStream in = getClass().getResourceAsStream("/zone/res/land.bin");
		if (in==null){return false;}
		DataInputStream input = new DataInputStream(in);
		try
		{
			// land.bin holds 40 columns of 204 cells with x as the outer loop, two bytes per cell
			// (floor id, then object byte): 16320 bytes. A short or failing read stops silently
			// and leaves the remaining cells unchanged. false is returned only when the resource
			// is missing.
			for(int x=0;x<40;x++)		{
				for(int y=0;y<204;y++) {
					setTile(x,y,input.readByte(), input.readByte());
				}
			}
		in.close();
		}
		catch (Exception ex) {
		}
		//Отрисуем карту
		redrawMap();
		return true;

	}		
		
	/** Вывод многострочного текста на экран */
	private final void drawWrappedText(Graphics g, int x, int y,int width,int height, int scrollY) {
		// Draws dialogText, not a parameter, so callers set dialogText first. An empty text
		// returns before maxTextScroll is updated.
		if(dialogText.equals("")){return;}
		if(scrollY<0){scrollY=0;}			//Не даем уменьшать смещение текста
		int start	= 0;
		int end		= 0;
		int lineY	= y;			//Y текущей строки
		int lineCount = 0;			//Номер текущей линии
        boolean cutWord		= true;
        Font currentFont	= g.getFont();
		//Сохраним текущие границы прорисовки
		saveClip(g);
		//Установим границы прорисовки окна
		g.setClip(x,y,width,height);

		// Any exception, such as a bad substring range, ends the drawing silently; the clip is
		// still restored below.
		try {
			while(cutWord) {
				
				int lastSpace = -1;
				int newLine = -1;

				// Grows the line one character at a time while it fits, remembering the last space
				// and the first newline seen.
				while(currentFont.stringWidth(dialogText.substring(start,end)) < width && cutWord) {
				
				 if((end)<	dialogText.length())//если не достигнут конец строки-продолжаем вывод
				{
				 if(' ' == dialogText.charAt(end))//запоминаем последний пробел
				{
					lastSpace = end;
				}
				 if('\n' == dialogText.charAt(end) && newLine < 0)
					{
						newLine = end;
					}

					end++;				// увеличим смещение в тексте
				}
				else//вывели весь текст
					{
					cutWord = false;
					lastSpace=-1;
	     			newLine = -1;	

					}
				}
                // On overflow the last character is taken back. A break after the last space wins
                // over that, and a newline wins over both.
                if(cutWord)	{end--;}
				// lastSpace and newLine are positions in the whole text, so a space or newline at
				// position 0 is never used as a break.
				if(lastSpace>0) {end = lastSpace + 1;}
	     		 if(newLine > 0) {end = newLine;  }
				
				//Строки до смещения прокрутки не выводим
				if(lineCount >= scrollY) {
					g.drawString(dialogText.substring(start,end) ,x,lineY,Graphics.TOP | Graphics.LEFT);
					//Увеличим смещение следующей строки текста
					lineY += currentFont.getHeight();	
				}
				// Skips the newline itself so the next line starts after it.
				if(newLine > 0)		{ end++;		}
				start = end;
				lineCount++;
				// Lines before scrollY are measured but not drawn, and the loop stops once a line
				// starts below the window.
				if(lineY > (y+height)) {cutWord = false;}
			}
		}
		catch (Exception e) {

		}
        // Counting stops at the window bottom, so the limit is about one line past the current
        // scroll until the text ends. Example: 8 lines fit, the loop stops after 9, giving 1; at
        // scroll 1 it gives 2. maxTextScroll is negative when the whole text fits.
        maxTextScroll = lineCount-(height/currentFont.getHeight());
		//Восстановим границы для показа игры
		restoreClip(g);
		
	}
	
	/** Сохранить данные о текущих границах прорисовки*/
	private final void saveClip(Graphics g) {
		savedClipX			= g.getClipX();
		savedClipY			= g.getClipY();
		savedClipWidth		= g.getClipWidth();
		savedClipHeight		= g.getClipHeight();
	}			
	
	/** Восстановление настроек для рисования графики на экране*/
	private final void restoreClip(Graphics g) {
		g.setClip(savedClipX,savedClipY,savedClipWidth,savedClipHeight);
	}

	/** Рисование иконки тайла */
	private final void drawItemIcon(int index,Graphics g,int screenX,int screenY) {
		// Id n is sheet column (n-1) % 16, row (n-1) / 16. Example: 233 is column 8, row 14. The
		// clip ends as the whole screen, discarding any clip the caller set.
		g.setClip(screenX ,screenY ,16,16);
		g.drawImage(tileImage, screenX - ((index-1 ) % 16) *16, screenY-((index-1 )/16)*16,0);
		g.setClip(0 ,0 ,screenWidth,screenHeight);
    }
	
	/** Применение награды за задание - выдача опыта*/
	private final void applyReward(){
		//Добавим опыта
		experience += expReward;
			// talkTo always passes a positive reward, so the completion line is always added. At
			// most one level is gained per reward.
			if(expReward>=0){dialogText += ("\nЗадание выполнено!\nОпыт:+"+expReward);}
			//Если опыт больше - меняем уровень	
			if(experience>levelTable[level][0])	{level++;dialogText+=(" \nНОВЫЙ УРОВЕНЬ!");health=levelTable[level][1];armor=levelTable[level][2];}
	}
	
	/** Возвращает текстовое описание текущего задания */
	private final String getTaskText(){
		// Returns the first active quest. States: 0 not given, 1 active, 2 done.
		if(questStates[1]==1){return ("Найди Медную Записку.");}
		if(questStates[2]==1){return  ("Найди Чертово Желе.");}
		if(questStates[3]==1){return ("Найди Вечную Батарейку.");}
		if(questStates[4]==1){return  ("Найди что - нибудь из вещей брата Сталкера");}
		if(questStates[5]==1){return  ("Найди Зеленый Луч.");}
		if(questStates[6]==1){return  ("Найди Черную Дыру.");}
		if(questStates[7]==1){return ("Найди Серебряную Трубу");}
		return ("Нет заданий.");
	}
	
	/** Установка состояния при общении */
	private final void talkTo(int index){
        // 66 and 67 are the two characters, and 66 always refills health first. Finished quests
        // are checked before new ones and each branch returns, so one conversation advances at
        // most one quest. Quests 0..7 alternate: 0 from 66, 1 from 67, 2 from 66, and so on.
        expReward = 0; dialogOpen = true;
        textScroll = 0;
		if(index==66){health=levelTable[level][1];}
		//Получение награды
		if(index==66){
			if(questStates[2]==1&&hasItem(238)) {
				questStates[2]=2;
				dialogText = "Спасибо за Чертово желе. Вот тебе пистолет, как обещал.";
				// removeItem clears every slot holding this id.
				removeItem(238);
				pickUpItem(248);
				expReward=500; applyReward();
				return;
			}
			if(questStates[4]==1&&hasItem(229)) {
				questStates[4]=2;		
				dialogText = "Спасибо! Это Медальон моего брата. За него я дам тебе дробовик.";
				removeItem(229);
				pickUpItem(250);
				expReward=2000;applyReward();
				return;
			}

				if(questStates[6]==1&&hasItem(241)) {
					questStates[6]=2;		
					dialogText = "Спасибо за Черную Дыру. Вот тебе сапоги.";
					removeItem(241);
					pickUpItem(228);
					expReward=5000;applyReward();
					return;
				}
		}
		if(index==67){
			if(questStates[1]==1&&hasItem(237)) {
				questStates[1]=2;
				dialogText = "Спасибо за Медную записку! Держи дротики.";
				removeItem(237);
				pickUpItem(247);
				expReward = 250;
				applyReward();
				return;
			}
			if(questStates[3]==1&&hasItem(239)) {
				questStates[3]=2;
				// questStates[3] = 2 is what colors the trap indicator arrows.
				dialogText = "Ты принес Батарейки! Сейчас я починю твой индикатор.";
				removeItem(239);
				expReward = 1000;
				applyReward();
				return;
			}
			// The pistol is required too, and is replaced by 249.
			if(questStates[5]==1&&hasItem(240)&&hasItem(248)) {
				questStates[5]=2;
				dialogText = "Ты нашел Зеленый Луч! Сечас я приделаю его к твоему пистолету.";
				removeItem(240);
				removeItem(248);
				pickUpItem(249);
				expReward = 3500;
				applyReward();
				return;
			}
			if(questStates[7]==1&&hasItem(242)) {
				questStates[7]=2;
				dialogText = "Ты нашел Трубу! Ну - ка давай посмотрим... Да это же генератор плазмы.  Ты можешь использовать его как оружие. Сейчас я покажу как им пользоваться.";
				removeItem(242);
				pickUpItem(251);
				expReward = 7000;
				applyReward();
				return;
			}
		}
		//Если не дали задание
		if (index==66){
            if(questStates[0]==0) {
                dialogText ="Привет! Я - бывший сталкер. Раньше я водил в Зону людей и приносил оттуда разные штуковины. Но теперь мое здоровье уже не то... Зато могу вылечить тебя. Ты слышал, что где-то в Зоне есть Огненный Шар, который исполнит любое твое желание? Я искал его всю жизнь, но не нашел. Может быть тебе повезет больше.";
                questStates[0]=1;
                return;
            }
			else if(questStates[2]==0&&questStates[1]==2){
				dialogText = "Эй, я слышал ты ходишь в Зону. Не беспокойся, я тебя полиции не выдам. Мне очень нужно Чертово желе. Если ты принесешь его мне, я дам тебе пистолет.";
				questStates[2] = 1;
				return;
			}
			else if(questStates[4]==0&&questStates[3]==2){
				dialogText = "Мой брат погиб в Зоне. Может ты найдешь что - нибудь из его вещей. Я отблагодарю тебя";
				questStates[4] = 1;
				return;						
			}
			else if(questStates[6]==0&&questStates[5]==2){
				dialogText = "Тихо! Мне нужна Черная Дыра из Зоны. Я дам тебе за нее сапоги. Там дальше земля очень горячая - без них не пройти.";
				questStates[6] = 1;
				return;
			}
			else if(questStates[6]== 2){
				dialogText = "У меня больше ничего нет для тебя.";
				return;
            }
			else {
				dialogText = "Зайди позже.";
			}
		}
		if(index==67){
			if(questStates[1]==0&&questStates[0]==1) {
				dialogText ="Добрый день! Я - лаборант из НИИ. Это что, все твое оружие? Маловато... У меня есть дротики. Могу обменять их на Медную Записку. Она лежит сразу за забором - я из окна института видел.";
				questStates[1] = 1;
				return;
			}
			if(questStates[3]==0&&questStates[2]==2){
				dialogText = "Я вижу, твой индикатор ловушек не работает. Я знаю в чем дело. Найди в Зоне Вечные Батарейки и принеси мне - я починю твой прибор.";
				questStates[3] = 1;
				return;
			}
			if(questStates[5]==0&&questStates[4]==2){
				dialogText = "Ты слышал о Зеленом Луче. Если прикрепить его к пистолету, то убойная сила повысится вдвое. Если ты найдешь его, я могу усовершенствовать твой пистолет.";
				questStates[5] = 1;
				return;
			}
			if(questStates[7]==0&&questStates[6]==2){
				dialogText = "Мне один сталкер говорил, что видел в пустыне какую-то Серебряную Трубу, но не смог к ней подобраться. Если ты найдешь такую - принеси ее мне: такого артефакта я еще не исследовал.";
				questStates[7] = 1;
				return;
			}
			else if(questStates[7]== 2){
				dialogText = "Мне больше нечего тебе предложить.";
				return;
            }
			else {
				dialogText = "Зайди попозже.";
				return;
			}
		}
	}
	
	/** Есть ли предмет */
	private final boolean hasItem(int index){
		// Scans all 25 slots; counters of stackable items are not consulted.
		boolean set = false;
        for(int i=0; i<inventory.length; i++){
			if(inventory[i]==index){set=true;}
		}
		return set;
	}

	/** Удаление всех искомых предметов */
	private final void removeItem(int index){
        // Counters are left unchanged, so this suits single-slot quest items.
        for(int i=0; i<inventory.length; i++){
			if(inventory[i]==index){inventory[i]=0;}
		}
		sortInventory();
	}

	/** Установка состояния монстра */
	private final void setEnemyStats(int index){
		// Unknown ids get tier 0 and zero stats.
		switch(index)
		{
		    case 68:
		        enemyName = "Крыса";
		        enemyTier = 1;
		        enemyMaxHealth = 10;
		        enemyMinDamage = 1;
		        enemyMaxDamage = 3;
		        enemyExp = 20;
		        break;
			 case 71:
		        enemyName = "Зомби";
		        enemyTier = 2;
		        enemyMaxHealth = 20;
		        enemyMinDamage = 2;
		        enemyMaxDamage = 5;
		        enemyExp = 50;
		        break;
			case 72:
		        enemyName = "Рабочий";
		        enemyTier = 3;
		        enemyMaxHealth = 40;
		        enemyMinDamage = 3;
		        enemyMaxDamage = 10;
		        enemyExp = 80;
		        break;
			case 73:
		        enemyName = "Рабочий";
		        enemyTier = 3;
		        enemyMaxHealth = 40;
		        enemyMinDamage = 3;
		        enemyMaxDamage = 10;
		        enemyExp = 80;
		        break;
			case 74:
		        enemyName = "Солдат";
		        enemyTier = 4;
		        enemyMaxHealth = 80;
		        enemyMinDamage = 5;
		        enemyMaxDamage = 15;
		        enemyExp = 100;
		        break;
			case 69:
		        enemyName = "Волк";
		        enemyTier = 5;
		        enemyMaxHealth = 120;
		        enemyMinDamage = 7;
		        enemyMaxDamage = 25;
		        enemyExp = 130;
		        break;
			case 75:
		        enemyName = "Скелет";
		        enemyTier = 6;
		        enemyMaxHealth = 170;
		        enemyMinDamage = 10;
		        enemyMaxDamage = 30;
		        enemyExp = 180;
		        break;
			case 76:
		        enemyName = "Скелет";
		        enemyTier = 6;
		        enemyMaxHealth = 170;
		        enemyMinDamage = 10;
		        enemyMaxDamage = 30;
		        enemyExp = 180;
		        break;
			case 70:
		        enemyName = "Скорпион";
		        enemyTier = 7;
		        enemyMaxHealth = 240;
		        enemyMinDamage = 12;
		        enemyMaxDamage = 40;
		        enemyExp = 250;
		        break;
			case 77:
		        enemyName = "Дроид";
		        enemyTier = 8;
		        enemyMaxHealth = 400;
		        enemyMinDamage = 15;
		        enemyMaxDamage = 50;
		        enemyExp = 400;
		        break;
			case 78:
		        enemyName = "Дроид";
		        enemyTier = 8;
		        enemyMaxHealth = 400;
		        enemyMinDamage = 15;
		        enemyMaxDamage = 50;
		        enemyExp = 400;
		        break;	 
		          
			default:
		        enemyName = "";
		        enemyTier = 0;   
		        enemyMaxHealth = 0;   
		        enemyMinDamage = 0;   
		        enemyMaxDamage = 0;   
		        enemyExp = 0;
		}
	}

	/** Метод задания данных для указанного предмета */
	private final void setItemInfo(int index) {
		// Writes shared fields, so each call replaces the previous item's data. Kind 1 and kind 3
		// cases leave attackMin, and kind 3 also effectValue, as the previous call set them. The
		// default gives kind 0 and range 0..1.
		itemDescription = " ";
		switch(index){
			default:
				itemName = "";
				itemKind = 0;
				attackMin = 0;
				effectValue = 1;
				itemDescription = "";
				break;
				//Оружие для ближнего боя
			case 243:
				itemName = "Нож";
				itemKind = 2;
				attackMin = 1;
				effectValue = 2;
				itemDescription = "Обычный кухонный нож.";
				break;
			case 245:
				itemName = "Топор";
				itemKind = 2;
				attackMin = 3;
				effectValue = 6;
				itemDescription = "Топорик для рубки мяса.";
				break;
			case 246:
				itemName = "Кувалда";
				itemKind = 2;
				attackMin = 4;
				effectValue = 9;
				itemDescription = "Главное дотащить ее до врага.";
				break;
			case 244:
				itemName = "Тесак";
				itemKind = 2;
				attackMin = 2;
				effectValue = 5;
				itemDescription = "Неплохое оружие против крыс";
				break;
			case 250:
				itemName = "Дробовик";
				itemKind = 2;
				attackMin = 3;
				effectValue = 7;
				itemDescription = "Почти новый.";
				break;
				//Оружие для дальнего боя
			case 247:
				itemName = "Дротики";
				itemKind = 2;
				attackMin = 1;
				effectValue = 3;
				itemDescription = "Ими можно бросать во врагов.";
				break;
			case 248:
				itemName = "Пистолет";
				itemKind = 2;
				attackMin = 2;
				effectValue = 4;
				itemDescription = "Старый и ржавый. Но еще стреляет.";
				break;
			case 249:
				itemName = "Пистолет с ЛП";
				itemKind = 2;
				attackMin = 4;
				effectValue = 8;
				itemDescription = "Лазерный прицел повышает меткость.";
				break;
			case 251:
				itemName = "Плазма";
				itemKind = 2;
				attackMin = 5;
				effectValue = 10;
				itemDescription = "Самое мощное оружие в игре.";
				break;
				//Расходный материал для лечения
			case 233:
				itemName = "Лечение(м)";
				itemKind = 1;
				effectValue = 50;
				itemDescription = "Повышает здоровье на 50 пунктов.";
				break;
			case 234:
				itemName = "Лечение";
				itemKind = 1;
				effectValue = 120;
				itemDescription = "Повышает здоровье на 120 пунктов.";
				break;	
			case 215:
				itemName = "Лечение";
				itemKind = 1;
				effectValue = 300;
				itemDescription = "Повышает здоровье на 300 пунктов.";
				break;
			case 235:
				itemName = "Защита(м)";
				itemKind = 1;
				effectValue = 20;	
				itemDescription = "Повышает защиту на 20 пунктов.";
				break;
			case 236:
				itemName = "Защита";
				itemKind = 1;
				effectValue = 80;	
				itemDescription = "Повышает защиту на 80 пунктов.";
				break;
			case 237:
				itemName = "Записка";
				itemKind = 3;
				itemDescription = "Медный лист с какими - то письменами. Интересно, он сможет это прочесть?";
				break;
			case 228:
				itemName = "Сапоги";
				itemKind = 3;
				itemDescription = "Сапоги с металлическими подошвами.";
				break;
			case 229:
				itemName = "Медальон";
				itemKind = 3;
				itemDescription = "Солдатский медальон с личным номером.";
				break;
            case 238:
				itemName = "Чертово желе";
				itemKind = 3;
				itemDescription = "Зеленое вонючее желе. В темноте светится.";
				break;
			case 239:
				itemName = "Батарейка";
				itemKind = 3;
				itemDescription = "Таких пирамидок найдено очень много. Вырабатывает электроэнергию годами. За это ее зовут - Вечная Батарейка.";
				break;	
			case 240:
				itemName = "Зеленый луч";
				itemKind = 3;
				itemDescription = "Похож на лазерный прицел, только зеленый, и работает без батареек";
				break;
			case 241:
				itemName = "Черная дыра";
				itemKind = 3;
				itemDescription = "Непонятно, для чего может понадобиться эта штука?";
				break;
            case 242:
				itemName = "Труба";
				itemKind = 3;
				itemDescription = "Короткая легкая труба серебряного цвета.";
				break;
			case 220:
				itemName = "Игра";
				itemKind = 3;
				itemDescription = "Ручной игровой компьютер \"SuperGamer\". Чтобы сыграть нажми (3).";
				break;
		 }
	
	}
	
	/** Продолжить игру*/
	public final boolean continueGame() {
		// Because floor ids are not in the save, the map is reloaded from land.bin when no game is
		// running; the save then overwrites objects, position and the rest of the state.
		if(MenuCanvas.gameStarted==false) {
			loadMap();
		}
		
		try {
		if(readSave()==false){return false;}
			
		}
		catch (IOException ex) {}
		lastX = 0; lastY = 0;
		redrawMap(); //Перерисуем карту
		repaint();
		serviceRepaints();
		return true;
	}	  

	/** Чтение сохранения игры */
	private final boolean readSave() throws IOException {
		// Must read exactly the order saveGame writes; a field added to one has to be added at the
		// same place in the other. The record is 2 + 40*51 + 25 + 10 + 5 + 5 + 2 + 2 = 2091 ints,
		// 8364 bytes. Returns false when the store has no records.
		System.gc();
		byte[] save=null;
			try{
			recordStore=RecordStore.openRecordStore("data", true);		
			int records = recordStore.getNumRecords();		
			if(records==0){
				recordStore.closeRecordStore();
                return false;
			}
			else{
				// saveGame recreates the store before each write, so its single record always has
				// id 1.
				save = recordStore.getRecord(1);
			}
		} catch (RecordStoreException e){}
		final ByteArrayInputStream is = new ByteArrayInputStream(save);
        final DataInputStream in = new DataInputStream(is); 

		 //Чтение X и Y
		 playerX = in.readInt();
		 playerY = in.readInt();
		//Установка данных на карты
			for(int x = 0;x<40;x++){
            for(int y = 0;y<51;y++){
				tileData[x][y] = in.readInt();
			}
		}
		//Чтение данных инвентаря
		for(int i=0;i<inventory.length;i++){inventory[i]=in.readInt();}
		//Чтение данных о состоянии заданий
        for(int i=0;i<questStates.length;i++){questStates[i]= in.readInt();}
		//Чтение level, experience, health
		 level=in.readInt();
		 experience=in.readInt();
		 health=in.readInt();
		 armor=in.readInt();
		healthDelta=in.readInt();
		 //Чтение данных о расходных предметах
		bandageCount = in.readInt();
        medkitCount= in.readInt();
		bigHealCount= in.readInt();
		smallArmorCount = in.readInt();
		armorCount= in.readInt();
		//Чтение числа предметов в рюкзаке
		inventoryCount= in.readInt();
		equippedItem= in.readInt();
		//Возврат из Зоны
		returnX=in.readInt();
		returnY=in.readInt();
		try{
    		recordStore.closeRecordStore();
			}
			catch (RecordStoreException e){
			}
			is.close();
		System.gc();				
		return true;
	}

	/** Сохранение игры */
	public final void saveGame() throws IOException {
		// When the store has records it is deleted and opened again empty, so the addRecord below
		// creates record 1.
		try {		
			recordStore=RecordStore.openRecordStore("data", true);		
			int records = recordStore.getNumRecords();				
			recordStore.closeRecordStore();
	    	if ( records != 0) {
				RecordStore.deleteRecordStore("data");
	    	}
			recordStore=RecordStore.openRecordStore("data", true);
			recordStore.getNumRecords();				
	    } catch (Exception re){}
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(os);
        //Сохранение X и Y
		out.writeInt(playerX); 
		out.writeInt(playerY);
		//Сохранение данных о карте
		for(int x = 0;x<40;x++){
            for(int y = 0;y<51;y++){
				out.writeInt(tileData[x][y]);
			}
		}
		//Сохранение данных инвентаря
		for(int i=0;i<inventory.length;i++){out.writeInt(inventory[i]);}
		//Сохранение данных о состоянии заданий
        for(int i=0;i<questStates.length;i++){out.writeInt(questStates[i]);}
        //Сохранение level, experience, health
		out.writeInt(level);
		out.writeInt(experience);
		out.writeInt(health);
		out.writeInt(armor);
		out.writeInt(healthDelta);
		//Сохранение данных о расходных предметах
		out.writeInt(bandageCount);
        out.writeInt(medkitCount);
		out.writeInt(bigHealCount);
		out.writeInt(smallArmorCount);
		out.writeInt(armorCount); 
		//Сохранение числа предметов в рюкзаке
		out.writeInt(inventoryCount);
		out.writeInt(equippedItem);
		//Возврат из Зоны
		out.writeInt(returnX);
		out.writeInt(returnY);
		out.flush();
		final byte[] save = os.toByteArray();
		try {					
			recordStore.addRecord(save,0,save.length);
			recordStore.closeRecordStore();
		}catch (RecordStoreException e) {throw new IOException(e.toString());} 	
		os.close();
		System.gc();			
	}	
}
