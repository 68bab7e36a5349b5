package unnamed;

import java.util.Hashtable;

/**
 * Singleton that owns the localized message table, the current server request thread and the
 * waiting-form state; it is queued on Input as a Runnable.
 */
public class Application implements Runnable {

	/**
	 * Singleton instance.
	 */
	static Application instance = null;
	
	/**
	 * Состояние работы/сворачивания приложения
	 */
	private boolean paused = false;
	
	/**
	 * Текущий поток обновления данных с сервера
	 */
	private Thread loadingThread = null;
	
	/**
	 * Признак успеха/неудачи обновления данных с сервера
	 */
	private boolean updateSucceeded = false;
	
	/**
	 * Признак отображения формы ожидания
	 */
	private boolean waiting = false;

	/**
	 * Хеш сообщений локализации
	 */
	private Hashtable messages = null;
	
	/**
	 * Текущая основная форма приложения
	 */
	private TitledScreen form = null;
	
	/**
	 * Translator for the {@link Application#messages} hash keys.
	 */
	private Localizer localizer = null;
	
	/**
	 * Currently selected locale. 
	 */
	private String locale = null;
	
	
	public static Application getInstance() {
        return instance;
    }

    public static void setInstance(Application instance) {
        Application.instance = instance;
    }
    
	/**
	 * Старт приложения
	 */
	public void initMessageTable() {
		// Общие сообщения

		putMessage(0, "OK");
		// Codes are stored as decimal strings, e.g. code 1 is key "1". The values are localizer
		// keys, not display text, and a repeated code replaces the earlier value.
		putMessage(1, "CANCEL");
		putMessage(2, "BACK");
		putMessage(3, "YES");
		putMessage(4, "NO");
		putMessage(5, "SAVE");
		putMessage(6, "DELETE");
		putMessage(7, "DELETE_ALL");
		putMessage(8, "ADD");
		putMessage(9, "CLEAR");
		putMessage(10, "TURN_ON");
		putMessage(11, "TURN_OFF");
		putMessage(12, "ERROR");
		putMessage(13, "SELECT");
		putMessage(14, "MENU");
		putMessage(15, "EDIT");
		putMessage(16, "SEARCH");
		putMessage(17, "SHOW");
		
		// Codes are grouped by tens per form or topic. Callers such as getString(180) use the
		// numbers directly, so a new entry needs a free code and existing codes must not move.
		putMessage(30, "KILOMETER_SHORT");
		putMessage(31, "METER_SHORT");
		putMessage(32, "HOUR_SHORT");
		putMessage(33, "MINUTE_SHORT");
		putMessage(34, "SECOND_SHORT");
		putMessage(35, "MILLISECOND_SHORT");
		putMessage(36, "CURRENCY_SHORT");
		putMessage(50, "OWN_VALUE");
		
		putMessage(60, "ERROR_CONNECTION");
		
		// Отображение множества (количество текущих заказов: "6 пассажиров", "1 пассажир", "5 минут", "1 минута")
		putMessage(70, "PLURAL_METHOD");			// Метод образования множественной формы слова
		putMessage(71, "PLURAL");							// Множественная форма слова
		
		putMessage(80, "MINUTE");
		putMessage(81, "MINUTE-0");
		putMessage(82, "MINUTE-1");
		putMessage(83, "MINUTE-2");
		putMessage(84, "MINUTE-3");
		putMessage(85, "MINUTE-4");
		putMessage(86, "MINUTE-5");
		putMessage(87, "MINUTE-6");
		putMessage(88, "MINUTE-7");
		putMessage(89, "MINUTE-8");
		putMessage(90, "MINUTE-9");
		putMessage(91, "MINUTE-PLURAL");
		
		// Формы
		
		// Основная форма
		putMessage(100, "MAIN_FORM_TITLE");						// Заголовок главной формы
		putMessage(101, "LOG_IN");

		// Форма, вызываемая по кнопке отмены
		putMessage(110, "EXIT_FORM_TITLE");						// Заголовок формы подтверждения выхода
		putMessage(111, "EXIT_FORM_CONFIRMATION");			// Сообщение подтверждения выхода

		// Форма подтверждения сброса памяти
		putMessage(120, "MEMORY_CLEAN_FORM_TITLE");		// Заголовок формы подтверждения сброса памяти
		putMessage(121, "MEMORY_CLEAN_FORM_CONFIRMATION");	// Сообщение подтверждения сброса памяти

		// Форма интервала обновления
		putMessage(130, "RECONNECT_FORM_TITLE");				// Заголовок формы интервала переподключения к серверу
		putMessage(131, "RECONNECT_FORM_INTERVAL");		// Поле ввода интервала

		// Форма панели заказов
		putMessage(140, "ORDER_MODE_FORM_TITLE");			// Заголовок формы режима отображения заказов
		putMessage(141, "ORDER_MODE_FORM_SEPARATE");		// Режим отдельного отображения заказов и предварительных
		putMessage(142, "ORDER_MODE_FORM_MIXED");			// Режим смешанного отображения заказов и предварительных
		putMessage(143, "ORDER_MODE_FORM_ALLOW_PRELIMINARY");			// Разрешать предварительные заказы

		// Форма обновления
		putMessage(150, "UPDATE_FORM_TITLE");					// Заголовок формы подтверждения обновления
		putMessage(151, "UPDATE_FORM_CONFIRMATION");		// Сообщение подтверждения обновления

		// Форма подтверждения опасного действия
		putMessage(160, "DANGER_FORM_TITLE");					// Заголовок формы подтверждения опасного действия
		putMessage(161, "DANGER_FORM_CONFIRMATION");		// Сообщение подтверждения опасного действия
		
		// Settings form
		putMessage(170, "SETTINGS_FORM_TITLE");				// Заголовок формы настроек
		
		// Форма ожидания соединения
		putMessage(180, "CONNECTION_WAIT_FORM_TITLE");				// Заголовок формы ожидания соединения
		putMessage(181, "CONNECTION_WAIT_FORM_MESSAGE");			// Сообщение формы ожидания соединения

		// Форма коммуникации
		putMessage(190, "COMMUNICATION_FORM_TITLE");					// Заголовок формы коммуникации
		putMessage(191, "COMMUNICATION_MESSAGE_CALL_DISPATCHER");					// Сообщение звонка диспетчеру
		putMessage(192, "COMMUNICATION_MESSAGE_FOR_DISPATCHER");					// Для диспетчера
		putMessage(193, "COMMUNICATION_MESSAGE_FOR_DRIVER");					// Для водителя
		putMessage(194, "COMMUNICATION_FORM_CALL_DISPATCHER");					// Позвонить диспетчеру
		
		// Font/appearance form
		putMessage(200, "FONT_FORM_TITLE");					// Заголовок формы выбора типа шрифта
		putMessage(201, "FONT_FORM_FACE");						// Поле выбора семейства шрифтов
		putMessage(202, "FONT_FORM_FACE_SYSTEM");				// Системный шрифт
		putMessage(203, "FONT_FORM_FACE_MONOSPACE");		// Моноширинный шрифт
		putMessage(204, "FONT_FORM_FACE_PROPORTIONAL");	// Пропорциональный шрифт
		putMessage(205, "FONT_FORM_SIZE");						// Поле выбора размера шрифтов
		putMessage(206, "FONT_FORM_SIZE_SMALL");				// Размер шрифтов "маленький"
		putMessage(207, "FONT_FORM_SIZE_MEDIUM");				// Размер шрифтов "средний"
		putMessage(208, "FONT_FORM_SIZE_LARGE");				// Размер шрифтов "большой"
		putMessage(209, "FONT_FORM_STYLE");						// Поле выбора стилей шрифтов
		putMessage(210, "FONT_FORM_STYLE_BOLD");				// Стиль шрифтов "жирный"
		putMessage(211, "FONT_FORM_STYLE_ITALIC");			// Стиль шрифтов "наклонный"
		putMessage(212, "FONT_FORM_STYLE_UNDERLINED");	// Стиль шрифтов "подчеркнутый"
		
		// Форма интерфейса
		putMessage(220, "INTERFACE_FORM_TITLE");					// Заголовок формы интерфейса
		putMessage(221, "INTERFACE_FORM_FULL_SCREEN");		// Метка полноэкранного отображения
		putMessage(222,	"INTERFACE_FORM_TITLE_CANVAS");		// Метка отображения заголовка на холсте
		putMessage(223, "INTERFACE_FORM_TITLE_TIME");		// Отображение времени в заголовке
		putMessage(224, "INTERFACE_FORM_MIDDLE_SOFT_BUTTON");		// Средняя софт-кнопка
		putMessage(225, "INTERFACE_FORM_LINE_COUNT");		// Поле количества строк списков
		putMessage(226, "INTERFACE_FORM_ORDER_LIST_LINE_CUT");		// Поле обрезки строки панели заказов
		putMessage(227, "INTERFACE_FORM_SECTOR_LIST_LINE_CUT");		// Поле обрезки строки списка секторов
		putMessage(228, "INTERFACE_FORM_MESSAGE_LIST_LINE_CUT");		// Поле обрезки строки списка сообщений
		putMessage(229, "INTERFACE_FORM_PERMANENT_BACKLIGHT");		// Флаг постоянного включения подсветки
		putMessage(230, "INTERFACE_FORM_LEVEL");					// Уровень

		// Форма логина
		putMessage(235, "LOGIN_FORM_TITLE");							// Заголовок формы логина
		putMessage(236, "LOGIN_FORM_LOGIN");							// Поле ввода логина
		putMessage(237, "LOGIN_FORM_PASSWORD");					// Поле ввода пароля

		// Фильтр сортировки списков заказов
		putMessage(240, "ORDER_SORT_LIST_FORM_TITLE");						// Заголовок формы выбора сортировки списков заказов
		putMessage(241, "ORDER_SORT_LIST_FORM_CURRENT");					// Текущая сортировка
		
		// Фильтр списков заказов
		putMessage(250, "ORDER_FILTER_LIST_FORM_TITLE");					// Заголовок формы
		putMessage(251, "ORDER_FILTER_LIST_FORM_CURRENT");				// Текущий фильтр
		
		// Фильтр заказов
		putMessage(260, "ORDER_FILTER_FORM_VALUE");							// Поле ввода значения фильтра
		putMessage(261, "ORDER_FILTER_FORM_COMPARISON_RESULT");  						// Поле выбора результата сравнения
		putMessage(262, "ORDER_FILTER_FORM_COMPARISON_RESULT_MORE");  			// Больше, чем
		putMessage(263, "ORDER_FILTER_FORM_COMPARISON_RESULT_EQUAL");  			// Равно
		putMessage(264, "ORDER_FILTER_FORM_COMPARISON_RESULT_LESS");				// Меньше, чем

		// Названия полей заказов
		putMessage(270, "ORDER_OWN");													// Свой заказ
		putMessage(271, "ORDER_COST");													// Стоимость
		putMessage(272, "ORDER_ROUTE_LENGTH");									// Протяженность
		putMessage(273, "ORDER_KILOMETER_COST");								// Стоимость 1-го км
		putMessage(274, "ORDER_RECEIVED_DATETIME");						// Время поступления
		putMessage(275, "ORDER_ONE_SECTOR");								// Один сектор
		putMessage(276, "ORDER_NEAR_SECTORS");							// Ближние секторы

		// Форма сообщения
		putMessage(290, "MESSAGE_FORM_TITLE");				// Заголовок формы сообщения
		putMessage(291, "MESSAGE_FORM_ORDER");				// Метка перехода к заказу сообщения
		
		// Форма маршрута заказа
		putMessage(300, "MESSAGE_ORDER_MAP");				// Форма маршрута заказа
		
		// Список сообщений
		putMessage(310, "MESSAGE_LIST_FORM_TITLE");							// Заголовок списка сообщений
		
		// Форма посылки сообщения
		putMessage(320, "MESSAGE_SEND_FORM_TEXT");						// Поле ввода текста сообщения
		putMessage(321, "MESSAGE_SEND_FORM_ERROR_EMPTY_TEXT");		// Сообщение об ошибке: пустое сообщение 
		putMessage(322, "MESSAGE_SEND_FORM_ERROR_INCORRECT_LOGIN");		// Сообщение об ошибке: некорректный логин 
		putMessage(323, "MESSAGE_SEND_FORM_ERROR_SELF_SEND");		// Сообщение об ошибке: попытка послать сообщение себе 
		
		// Форма настройки оповещений
		putMessage(330, "NOTIFICATION_FORM_TITLE");					// Заголовок формы настройки оповещений
		putMessage(331, "NOTIFICATION_FORM_SOUND");						// Поле режима звукового оповещения
		putMessage(332, "NOTIFICATION_FORM_SOUND_NONE");					// Режим отсутствия звука
		putMessage(333, "NOTIFICATION_FORM_SOUND_TONE");					// Режим тона
		putMessage(334, "NOTIFICATION_FORM_SOUND_TONE_NOTE");				// Тон
		putMessage(335, "NOTIFICATION_FORM_SOUND_STANDARD");					// Стандартная мелодия
		putMessage(336, "NOTIFICATION_FORM_SOUND_SYSTEM");						// Системное оповещение
		// Insertion order does not matter; lookups go by code only.
		putMessage(338, "NOTIFICATION_FORM_VOLUME");								// Уровень громкости
		putMessage(337, "NOTIFICATION_FORM_DURATION");							// Длительность оповещения
		putMessage(339, "NOTIFICATION_FORM_VIBRATION");					// Вибрация
		putMessage(340, "NOTIFICATION_FORM_BACK_LIGHT");				// Подсветка
		putMessage(341, "NOTIFICATION_FORM_TEST");					// Проба

		// Список оповещений
		putMessage(350, "NOTIFICATION_LIST_FORM_TITLE");					// Заголовок формы списка оповещений
		putMessage(352, "NOTIFICATION_LIST_FORM_STATUS");					// Статус связи
		putMessage(353, "NOTIFICATION_LIST_FORM_CLOSE");					// Закрытие
		putMessage(351, "NOTIFICATION_LIST_FORM_CONNECTION_PROBLEM");	// Текст о проблемах со связью
		
		// Меню выбора действий заказа
		putMessage(360, "OPTIONS_FORM_TITLE");				// Метка меню выбора действий заказа
		putMessage(361,	"OPTIONS_FORM_SECTOR_ON");	// Предложение включить сектор
		putMessage(362, "OPTIONS_FORM_SECTOR_OFF");		// Предложение выключить сектор
		putMessage(363, "OPTIONS_FORM_SECTOR_MOVE_DOWN");		// Предложение перемещения сектора вниз

		// Форма заказа
		putMessage(370, "ORDER_FORM_TITLE");					// Заголовок формы заказа
		putMessage(371, "ORDER_FORM_MANDATORY");			// Обязательный
		putMessage(372,	"ORDER_FORM_CALL_CLIENT");	// Вызов клиента
		putMessage(373, "ORDER_FORM_TAKE");						// Взять заказ
		putMessage(374, "ORDER_FORM_REFUSE");					// Отказ от выезда
		putMessage(375, "ORDER_FORM_CLOSE");					// Закрытие заказа
		putMessage(376, "ORDER_FORM_MAP");						// Отображение маршрута выезда
		putMessage(377,	"ORDER_FORM_TAKE_OUT_PASSANGERS");	// Высадка пассажиров
		putMessage(378,	"ORDER_FORM_WITH_PASSANGERS");		// С пассажирами
		putMessage(379, "ORDER_FORM_ARRIVED");				// Приезд
		putMessage(380, "ORDER_FORM_ROUTE_EXTEND");	// Продление маршрута
		putMessage(381, "ORDER_FORM_ACCIDENTLY");		// Случайно
		
		// Форма опаздывания на заказ
		putMessage(390, "ORDER_LATE_FORM_TITLE");		// Заголовок формы опаздывания на заказ
		
		// Панель заказов
		putMessage(400, "ORDER_LIST_FORM_TITLE");			// Заголовок панели заказов
		putMessage(401, "ORDER_LIST_FORM_HOT");				// Горячие заказы
		putMessage(402, "ORDER_LIST_FORM_PRELIMINARY");				// Предварительные заказы
		putMessage(403, "ORDER_LIST_FORM_RUNNING");		// Выполняемые заказы
		putMessage(404, "ORDER_LIST_FORM_OWN");				// Список только своих заказов
		putMessage(405, "ORDER_LIST_FORM_MIXED");			// Смешанный список своих и чужих заказов
		
		// Форма выбора стиля интерфейса
		putMessage(530, "THEME_FORM_TITLE");					// Заголовок формы выбора стиля интерфейса
		putMessage(531, "THEME_FORM_STANDARD");			// Стандартный стиль
		putMessage(532, "THEME_FORM_LIGHT");					// Светлый стиль
		putMessage(533, "THEME_FORM_DARK");					// Темный стиль

		// Форма списка секторов
		putMessage(420, "SECTOR_LIST_FORM_TITLE");		// Заголовок формы списка секторов
		
		// Форма статуса работы
		putMessage(430, "STATUS_FORM_TITLE");							// Заголовок формы статуса работы
		putMessage(431, "STATUS_FORM_BALANCE");						// Баланс
		putMessage(432, "STATUS_FORM_OPEN");								// Открыт
		putMessage(433, "STATUS_FORM_NOT_OPEN");						// Не открыт
		putMessage(434, "STATUS_FORM_CLOSE_REST");	        		// Закрыт на отдых
		putMessage(435, "STATUS_FORM_CLOSE_REST_HOURS");		// Закрыт на отдых, часы
		putMessage(436, "STATUS_FORM_CLOSE_FROM_OFFICE");    // Закрыт из диспетчерской
		putMessage(437, "STATUS_FORM_UNKNOWN");						// Неизвестно
		
		// Форма принятия включения источников местоположения
		putMessage(450, "LOCATION_SETTINGS_ENABLE_TITLE");			// Заголовок формы принятия включения источников местоположения
		putMessage(451, "LOCATION_SETTINGS_ENABLE_CONFIRMATION");		// Текст предложения включения источников местоположения

		// Taximeter
		putMessage(460, "TAXIMETER_FORM_TITLE");			// Заголовок формы таксометра
		putMessage(461, "TAXIMETER_FORM_START");			// Начало
		putMessage(462, "TAXIMETER_FORM_STOP");			// Конец
		putMessage(463, "TAXIMETER_FORM_MARKUPS");			// Наценки
		putMessage(464, "TAXIMETER_FORM_WAIT");			// Ожидание
		putMessage(465, "TAXIMETER_FORM_WAIT_START");			// Начало ожидания
		putMessage(466, "TAXIMETER_FORM_WAIT_STOP");	// Конец ожидания
		putMessage(467, "TAXIMETER_FORM_CITY");			// Город
		putMessage(468, "TAXIMETER_FORM_COUNTRY");			// Область
		putMessage(469, "TAXIMETER_FORM_LONGITUDE");			// Долгота
		putMessage(470, "TAXIMETER_FORM_LATITUDE");			// Широта
		putMessage(471, "TAXIMETER_FORM_ACCURACY");			// Точность
		putMessage(472, "TAXIMETER_FORM_SPEED");			// Скорость
		putMessage(473, "TAXIMETER_FORM_MINIMAL");			// Минимальная
		putMessage(474, "TAXIMETER_FORM_TIME");			// Время
		putMessage(475, "TAXIMETER_FORM_IDLE");			// Простой
		putMessage(476, "TAXIMETER_FORM_DISTANCE");			// Дистанция
		putMessage(477, "TAXIMETER_FORM_DISTANCE_COUNTRY");			// Дистанция по области
		putMessage(478, "TAXIMETER_FORM_COST");			// Стоимость
		putMessage(479, "TAXIMETER_FORM_TARIFF");			// Тариф
		
		// Navigator form
		putMessage(490, "NAVIGATOR_FORM_TITLE");			// Заголовок формы навигации
		
		// Разрешения
		putMessage(510, "NAVIGATOR_SETTINGS_ENABLE_TITLE");			// Заголовок формы принятия разрешения навигации

		// Ввод текста
		putMessage(550, "INTERFACE_FORM_TEXT_INPUT");
		putMessage(551, "INTERFACE_FORM_TEXT_INPUT_NATIVE_USE");
		putMessage(552, "INTERFACE_FORM_TEXT_INPUT_NATIVE_IMMEDIATE");
		putMessage(553, "INTERFACE_FORM_TEXT_INPUT_ADD_ADDITIONAL_BUTTONS");

		// Service form
		putMessage(600, "TAXI_SERVICE_FORM_TITLE");					// Заголовок формы сервиса
		putMessage(601, "TAXI_SERVICE_FORM_ID");							// Идентификатор сервиса
		
		// A blank default locale falls back to "ru-UA". This must run before any getString call:
		// the localizer is created lazily from this.locale, and setLocale then applies it.
		if (CommonUtils.isBlank(Localizer.defaultLocale, false)) {
			Localizer.defaultLocale = "ru-UA";
		}
		this.locale = Localizer.defaultLocale;
		getLocalizer().setLocale(this.locale);

		paused = false;

		checkForUpdates();
		Packet.initCharTables();

		this.isConnectionRequired();

		// The theme labels are translated here, so this must follow the locale setup. A missing
		// theme table is created and registered first, so the labels are kept.
		Hashtable theme = ThemeRegistry.getInstance().getTable();
		if (theme == null) {
			theme = new Hashtable();
			ThemeRegistry.getInstance().setTable(theme);
		}
		if (null != theme) {
			theme.put("select", getString(13));
			theme.put("cancel", getString(1));
			theme.put("menu", getString(14));
			theme.put("edit", getString(15));
		}

		// Queued last, so that when the queue runs this object the message table and locale are
		// complete.
		Input.getInstance().enqueue(this);
	}

	
	// Инициализация
	private static void checkForUpdates() {
		// Адрес проверки обновлений
		StringBuffer url = new StringBuffer();
		url.append("http://updates.example/mobile/").append("j2me/").append("full/").append("latest/").append("ma.").append("jad");
		ConfigManager.getInstance().restore();
		ConfigManager.getInstance().setServerUrl(url.toString());

		// Установка уровня яркости
		int brightness = ConfigManager.getInstance().getBrightness();
		// A stored level of zero or less leaves the backlight unchanged.
		if (brightness > 0) {
			DeviceUtil.setBacklightLevel(brightness);
		}
		
		ConfigManager.getInstance().cancel();
	}
	
	/**
	 * Определяет, требуется ли соединение с сервером при инициализации приложения.
	 */
	protected boolean isConnectionRequired() {
		// Always false here; subclasses may override it to require a connection at start.
		return false;
	}

	
	/////////////////// Отслеживание взаимодействий с внешней средой ////////////////

	/**
	 *  Pause mode.
	 */
	public final void pause() {
		// Repeated pause calls are ignored, so playback is stopped once per pause.
		if (paused) {
			return;
		}
		paused = true;
		// Прерываем воспроизведение
		PlaybackController.getInstance().stopCurrent(false);

	}

	/**
	 * Возобновление работы
	 */
	public final void resume() {
		// Only a paused application resumes, so a resume without an earlier pause does not start
		// playback.
		if (!this.paused) {
			return;
		}
		paused = false;
		// Возобновление воспроизведения
		PlaybackController.getInstance().playNext();
	}
	
	/**
	 * Остановка служб перед завершением приложения.
	 */
	public static void shutdown() {
		// Static and independent of the paused state; both exit() and destroyApp use it.
		ConfigManager.getInstance().save();
		ConfigManager.getInstance().pause();

		StatusPoller.shutdown();
		
		ConfigManager.getInstance().releaseSession();
	}
	
	/**
	 * Попытка завершения работы приложения.
	 */
	public void exit() {
		shutdown();
	}

	/**
	 * Отображение формы.
	 */
	public static boolean showForm(TitledScreen frm) {
		// A null form is not shown, and the false result lets callers detect that.
		if (null == frm) {
			return false;
		}
		frm.refreshState();
		return true;
	}
	
	public final TitledScreen getForm() {
		// Always replaces the cached form with the current MainScreen instance.
		this.form = MainScreen.getInstance();
		return this.form;
	}
	
	/** Quick and Dirty method for using an "alert" dialog. */
	protected final boolean showAlert(String title, String text, TitledScreen previous) {
		// A blank title or text falls back to the translated ERROR message (code 12).
		if (CommonUtils.isBlank(title, false)) {
			title = getString(12);
		}
		if (CommonUtils.isBlank(text, false)) {
			text = getString(12);
		}
		Dialog.showMessage(title, text, getMessage(0), previous);
		return true;
	}

	/**
	 * Добавление сообщения
	 */
	private void putMessage(int messageCode, String message) {
		// The table is created on the first insert.
		if (this.messages == null) {
			this.messages = new Hashtable();
		}
		this.messages.put(Integer.toString(messageCode), message); 
	}

	/**
	 * Получение сообщений локализации
	 */
	private String getMessage(int messageCode) {
        if (messages == null) {
        	return "";
        }
        // An unknown code returns null, and translate then returns an empty string without asking
        // the localizer.
        return (String) messages.get(Integer.toString(messageCode));
    }
	
	/** 
     * Перевод сообщения по коду
     */
	public final String getString(int messageCode) {
		return translate(getMessage(messageCode));
	}
	
	public final String translate(Object code) {
		// A null or non-String code gives an empty string; only strings reach the localizer.
		if ((null == code) || !(code instanceof String)) {
			return "";
		}
		return getLocalizer().lookup((String) code);
	}
	
    /**
	 * @return {@link Localizer} instance initialized by
	 * {@link Application#locale} field. Lazy constructs the instance.
	 */
	private Localizer getLocalizer() {
		// Lazy instantiation.
		if (null == this.localizer) {
			// Built with the locale set at first use. initMessageTable assigns the locale before
			// its first translation.
			this.localizer = Localizer.forLocale(this.locale);
		}
		return this.localizer;
	}
	
    /**
     * Обработка данных, полученных от сервера.
     * @param data контейнер XML
     */
    public final boolean handleServerResponse(Thread requestThread, ServerDataList dataPlan, String data) {

		// Проверка потока обновления данных
		if ((requestThread == null) || (this.loadingThread != requestThread)) {
			return false;
		}
		// Reached only for the thread recorded by startRequest, so late replies from replaced or
		// released requests are dropped above. Success is cleared first and set again only when a
		// success tag parses true.
		this.updateSucceeded = false;
		
		// Blank data, an encoding or parse failure, or a wrong root returns false without calling
		// releaseRequest. In those cases loadingThread stays set and waiting is not cleared.
		if (CommonUtils.isBlank(data, false)) {
			return false;
		}

		CommonUtils.logLine("Application.serverDataListUpdateData(data=" + data + ")");
		byte[] bytes;
		try {
			// Кодировка XML задается явно
			bytes = data.getBytes("UTF-8");
		}catch (Exception e) {
			bytes = null;
		}
		// XML не преобразуется из-за ошибки
		if (bytes == null) {
			return false;
		}
		Element root = DeviceUtil.parseXml(bytes, "UTF-8");
		// XML не разбирается из-за ошибки
		if (root == null) {
			return false;
		}
		// Первый элемент должен быть типа data
		if (Packet.compareStrings(root.getName(), "data") != 1) {
			return false;
		}

		// The root must be "data", and compareStrings returning 1 counts as a match. Only child
		// tag names are trimmed and lower-cased before comparison; when a tag repeats, the last
		// one wins.
		Element successNode = null;
		Element srvNode = null;
		if (dataPlan == null) {
			// A null plan falls back to the configured plan, as in the other request methods.
			dataPlan = ConfigManager.getInstance().getPlan();
		}
		for (int i = 0, len = root.size(); i < len; i++) {
			Element node = root.getChild(i);
			String tagName;
			// Пустой тэг. Ничего не делаем
			if ((node == null) || CommonUtils.isBlank(tagName = node.getName(), true))  {
				continue;
			}

			String lowerTagName = tagName.trim().toLowerCase();
			if (Packet.compareStrings(lowerTagName, "success") == 1) {
				successNode = node;
			}else if (Packet.compareStrings(lowerTagName, "srv") == 1) {
				srvNode = node;
			}
		}

		// Server settings are applied only when a success tag parses as true, so a srv tag without
		// it is ignored. Success text that cannot be parsed counts as false.
		if ((successNode != null) && CommonUtils.parseBoolean(successNode.joinStrings(), false)) {
			this.updateSucceeded = true;
			if (srvNode != null) {
				dataPlan.parseSettings(srvNode);
			}
		}

    	// Reached for every well-formed data packet, even when success is false, so the request
    	// ends either way.
    	releaseRequest(requestThread, dataPlan);
    	
    	return true;
    }
    
    public final boolean cancelRequest(Thread requestThread, ServerDataList dataPlan) {
		// Проверка потока обновления данных
		if ((requestThread == null) || (this.loadingThread != requestThread)) {
			return false;
		}
		// Cancelling marks the update as failed before releasing, so a synchronous caller of
		// startRequest sees false.
		this.updateSucceeded = false;

    	return releaseRequest(requestThread, dataPlan);
    }
    
    public final boolean releaseRequest(Thread requestThread, ServerDataList dataPlan) {
		// Проверка потока обновления данных
		if ((requestThread == null) || (this.loadingThread != requestThread)) {
			return false;
		}
		// Clearing loadingThread makes later replies from this thread fail the check above.
		this.loadingThread = null;
		
		if (dataPlan == null) {
			dataPlan = ConfigManager.getInstance().getPlan();
		}
		// The plan's thread is cleared only if it still points to this request, so a newer request
		// on the same plan keeps its thread.
		if (dataPlan.thread == requestThread) {
			dataPlan.thread = null;
		}

		// Необходимо обновить статусную строку - основная форма должна быть активной
		if (this.waiting) {
			// Only a background request shows the wait form; on release it is replaced by the main
			// form with a refreshed status line.
			MainScreen.getInstance().updateStatus();
			Application.showForm(this.getForm());
			this.waiting = false;
		}

    	return true;
    }

    /**
     * Начало загрузки данных с сервера
     * @param dataPlan
     * @param requestThread
     * @return true - данные приняты, false - данные не приняты
     */
    public final boolean startRequest(ServerDataList dataPlan, Thread requestThread) {
		// A new request replaces any previous one: loadingThread is overwritten below, so replies
		// from the older thread are then ignored.
		this.updateSucceeded = false;
		this.waiting = false;        
		if (dataPlan == null) {
			dataPlan = ConfigManager.getInstance().getPlan();
		}
		GuardedThread bgThread = null;
		// Without a caller thread, a new GuardedThread runs the plan in the background.
		if (requestThread == null) {
			bgThread = new GuardedThread(dataPlan);
			requestThread = bgThread;
		}
		dataPlan.thread = requestThread;
		// Both fields are set before the plan runs, so handleServerResponse accepts replies that
		// arrive during dataPlan.run().
		this.loadingThread = requestThread;
		if (bgThread == null) {
			// Поток передан вызывающим, загрузка выполняется в нем синхронно
			dataPlan.run();
		}else {
			// The waiting flag tells releaseRequest to return from the wait form to the main form;
			// it is set first, as a request can fail before the thread's start returns.
			this.waiting = true;
			bgThread.startOnce();
			new RequestWaitForm(this, getString(180), getString(181), getString(1)).refreshState();
		}
		
		// For a caller thread this reflects the finished run. For a background thread it is read
		// right after the start and is normally still false.
		return this.updateSucceeded;
    }

    /**
     * Развилка работы программы
     */
    public void run() {
		if (!CommonUtils.isPositive(ConfigManager.getInstance().getPlan().id) && !ConfigManager.getInstance().getPlan().isEmpty()) {
			this.startRequest(null, null);
		}

    	// The main form is shown whether or not a request was started.
    	showForm(this.getForm());
    }
    
    /**
     * Package-level accessor for the current request thread; null once the request is released.
     */
    static Thread getLoadingThread(Application application) { return application.loadingThread; }
}
