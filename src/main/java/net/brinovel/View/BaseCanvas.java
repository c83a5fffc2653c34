/*
 * Builds and drives every screen of the phone client on one full-screen canvas. The constructor's
 * switch turns a screen type and its data into a Vector of drawable controls and soft-key
 * settings. paint lays those controls out inside a fixed background frame, and keyPressed moves
 * focus, scrolls and fires actions. Actions run through commandAction and actionFire, which push,
 * replace or pop screens via Startlet.screenManager or hand a one-letter command and its data to
 * Startlet.netManager. Frame geometry, fonts and the comment and friend-list mode flags are
 * static, so every canvas shares and overwrites them.
 */
package net.brinovel.View;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import net.brinovel.Controls.Button;
import net.brinovel.Controls.CheckBox;
import net.brinovel.Controls.ComboBox;
import net.brinovel.Controls.IDrawControl;
import net.brinovel.Controls.ImgButton;
import net.brinovel.Controls.Label;
import net.brinovel.Controls.Link;
import net.brinovel.Controls.ListBox;
import net.brinovel.Controls.Mood;
import net.brinovel.Controls.Picture;
import net.brinovel.Controls.ScrollBar;
import net.brinovel.Controls.ScrollingLink;
import net.brinovel.Controls.Separator;
import net.brinovel.Controls.StopLight;
import net.brinovel.Controls.TextArea;
import net.brinovel.Controls.TextEdit;
import net.brinovel.Model.Bulletin;
import net.brinovel.Model.BulletinList;
import net.brinovel.Model.Category;
import net.brinovel.Model.Coupon;
import net.brinovel.Model.Person;
import net.brinovel.Model.PrivateMessage;
import net.brinovel.Model.ToDoItem;
import net.brinovel.Model.ToDoList;
import net.brinovel.NetManager;
import net.brinovel.Startlet;

/**
 * Serves as the CommandListener for the controls and TextBoxes it creates. It is also the Runnable
 * that the "Capture" command starts on a new thread, so the camera snapshot is taken away from the
 * key-event thread.
 */
public class BaseCanvas extends Canvas implements CommandListener,Runnable{
	
	//Canvas types
	public static final byte CANVAS_DEFAULT = 0;
	public static final byte CANVAS_LOGIN = 1;
	public static final byte CANVAS_MAIN = 2;
	public static final byte CANVAS_FRIENDS_TOP = 23;
	public static final byte CANVAS_FRIENDS = 3;
	public static final byte CANVAS_MY_PROFILE = 4;
	public static final byte CANVAS_SEARCH = 5;
	public static final byte CANVAS_EDITTODO = 6;
	public static final byte CANVAS_ADDITEM = 7;
	public static final byte CANVAS_LOADING = 8;
	public static final byte COUPON = 9;
	public static final byte CAMERA = 10;
	public static final byte ERROR = 11;
	public static final byte CANVAS_SETNETWORK = 12;
	public static final byte CANVAS_SPLASH = 13;
	public static final byte CANVAS_COMMENT = 14;
	public static final byte CANVAS_BULLETIN_LIST = 15;
	public static final byte CANVAS_BULLETIN_INITIAL = 16;
	public static final byte CANVAS_BULLETIN_POST = 17;
	public static final byte CANVAS_BULLETIN_VIEW = 18;
	public static final byte CANVAS_PM_LIST = 19;
	public static final byte CANVAS_PM_INITIAL = 20;
	public static final byte CANVAS_PM_POST = 21;
	public static final byte CANVAS_PM_VIEW = 22;
	
	/////////////////////
	//Camera support
	private VideoControl video;
	private Player p;
	/**
	 * Preview size in pixels. startPlayer derives it from the background width, and paint then
	 * overwrites it with the scaled snapshot's size to frame that image.
	 */
	private int VIDEO_W;
	private int VIDEO_H;
	/**
	 * Becomes true only after run() has stored a JPEG snapshot in imageData. startPlayer clears
	 * both, and the camera's left-soft handler sends imageData only while this flag holds.
	 */
	private boolean imageReady = false;
	private byte[] imageData;
	/**
	 * Set once by the constructor when startPlayer succeeds. paint uses it to choose between the
	 * live preview and the fallback instructions.
	 */
	private boolean cameraSupport = false;
	//Camera support end
	/////////////////////	
	
	
	static Font fnt = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	static Font fntBold = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);
	static Font fntName= Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD | Font.STYLE_UNDERLINED,Font.SIZE_SMALL);
	static Font fntLabel = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE);
	static Font fntInfo = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
	
	/**
	 * Controls in draw, layout and focus order. setControlUp and setControlDown walk this Vector
	 * by index, and commandAction reads post fields at fixed positions 1 and 2, so the
	 * constructor's insertion order matters.
	 */
	Vector controls = new Vector();
	TextEdit login,passw;
	BaseCanvas test;
	
	/**
	 * Soft-key action codes. The byte ranges overlap: LOGIN is 0x04, the same as
	 * CANVAS_MY_PROFILE, and the list screens' "Menu" uses 1, so keyPressed always tests them
	 * together with canvType or Type.
	 */
	private byte leftSoft;
	private byte rightSoft; 
	public static final byte COMMAND_EXIT = 0x01;
	public static final byte COMMAND_BACK = 0x02;
	public static final byte COMMAND_SEARCH = 0x03;
	public static final byte COMMAND_VIEW_ALL = 0x09;
	//middle soft
	public static final byte OPTIONS = 0x00;
	public static final byte SEND = 0x06;
	public static final byte CAPTURE = 0x07;
	public static final byte NEWVIDEO = 0x08;
	public static final byte LOGIN = 0x04;
	public static final byte NULL = 0x05;
	//
	private String middle="";
	
	
	private Object data;
	
	/**
	 * Static, so only the first canvas painted in the application's lifetime clears the display to
	 * white.
	 */
	static boolean firstStart = true;
	
	/**
	 * Reloaded by every constructor; its width and height define the drawing frame. startX and
	 * startY centre that frame when the screen is larger and otherwise keep their previous values.
	 */
	private static Image bck;
	static int startX = 0;
	static int startY = 0;
	public static int clientWidth=0; 
	public static int clientHeight=0;	
	/**
	 * Bounds of the scrollable content band, measured from the frame's top. Content is clipped to
	 * this band, and the strip just below protectBottom holds the soft-key labels.
	 */
	private static int protectTop = 0;
	private static int protectBottom = 0;
	private static int infoLineX,infoLineY;
	/**
	 * Vertical scroll offset of the content band. It is 0 at the top and becomes negative as the
	 * user scrolls down, because controls are drawn at startY+startPos+protectTop.
	 */
	private int startPos = 0;
	/**
	 * Loop index kept as a field. After each paint loop, the scroll-bar code reads
	 * controlItem[i-1] and relies on i being equal to controls.size() at that point.
	 */
	private int i;
	private byte Type;
	/**
	 * Chooses the paint branch and the key-handling path. It equals Type for screens that have
	 * their own paint code, and CANVAS_DEFAULT for generic forms such as login, search, coupons,
	 * camera and errors.
	 */
	private byte canvType;
	/**
	 * When this is set, the next paint clears it and calls login().
	 */
	boolean waitlogin = false;
	/**
	 * True when the shown coupon's stored status is 0, or once "Use coupon?" has been confirmed.
	 * While true it blocks the Use/Delete confirmations and up/down scrolling on the coupon
	 * screen.
	 */
	boolean cpUsed = false;
	
	//Controls
	private IDrawControl[] controlItem;
	private ListBox list;
	/**
	 * Static TextBox used for ABC comments. actionFire creates it, and the "Send" OK command reads
	 * its text.
	 */
	public static TextBox txt;
	private Picture img;
	private TextArea comments;
	public Person random;
	private ScrollBar scrl;
	private ComboBox cmb1;
	private ComboBox cmb2;
	private CheckBox chBx;
	private Button btn1,btn2,btn3;
	private Label lab;
	private Link lnk;
	private StopLight stp;
	private Mood md;	
	private Image icamera;
	private Timer timerSplash;
	/**
	 * The list being edited by the add-item screen. commandAction appends the new item to it and
	 * hands the whole list to netManager.
	 */
	static ToDoList ToDolst;

	
	private Category[] cats;

	//texts
	private String titleInfo="";
	private String titleData="";
	private String leftCmd;
	private String rightCmd = "";
	private String confirmation = "";
	/**
	 * True while the live preview runs. In that state FIRE captures a snapshot; otherwise FIRE
	 * restarts the preview.
	 */
	private boolean camera_on = false;
	
	//Private Variable for ME
	public boolean myProfile=false;
	private static Image friends;
	private static Image photoComment;
	private static Image abcComment;
	private static Image wallet;
	private static Image mprofile;
	private static Image search;
	private static Image bulletins;
	private static Image butbck;
	/**
	 * Vertical middle of the content band. It centres the two comment images and the main screen's
	 * 2x2 icon grid.
	 */
	private int midleClip = 0;
	/**
	 * rows (1 or 2) and tPos (0 or 1) pick a cell of the main grid, and the label index is
	 * tPos+(rows-1)*2. For example, rows 2 with tPos 1 selects title[3].
	 */
	private int rows =1;
	private int yoffset;
	
	private int tPos=0;
	private int bpersonY = 0;
	/**
	 * Index into NetManager.couponsSavedIdList. The constructor sets it to one less than
	 * GetSavedCoupons() returns, and confirmYes and deleteCoupon reuse it.
	 */
	private int curentCoupon = 0;
	/**
	 * Main-grid labels. actionFire compares the selected entry against these same array elements
	 * with ==, so it must always read from this array rather than build equal strings.
	 */
	public static String[] title = {"1. Comment","2. Update Profile","3. Bulletins","4. Top Friends"};
	
	//Comment Text for comment photo or abc
	private static String[] titleComment = {"1. Photo Comment","2. ABC"};
	/**
	 * Static, so the chosen comment type (photo or ABC) survives between visits to the comment
	 * screen.
	 */
	private static boolean titleCommentFirst = true;
	
	/**
	 * Flags shared by all canvases. They record which flow opened the friends list (photo comment,
	 * ABC comment, private message, search, top list) and steer actionFire, paint and the Back
	 * key.
	 */
	public static boolean commentPhoto = false;
	public static boolean commentABC = false;
	public static boolean sendPrivateMessage = false;
	public static boolean searchList = false;
	public static String currentFriendID = "";
	public static boolean friendsTop=false;
	/**
	 * Friends-list paging state. paint shows entries (currentPage-1)*numPerPage+1 up to the page
	 * end or numPers, and actionFire keeps currentPage within 1..endPage.
	 */
	public static int currentPage = 1;
	public static int endPage = 0;
	public static int numPerPage = 40;
	public static int numPers = 0;
	/**
	 * Set to 2 when a person row fires and to 6 when a paging row fires. The value 2 is also
	 * passed to Execute as the target type when a profile is opened.
	 */
	byte friendsListType=2;
	/**
	 * Inserted into the camera error text ahead of a fixed mail domain when the error screen's
	 * title is "Camera".
	 */
	public static String cameraErrorMailTo;
	/**
	 * Computes the frame geometry first, because every control position in the switch below
	 * depends on bck, protectTop and protectBottom. It then fills controls and the soft-key fields
	 * for the requested Type.
	 */
	public BaseCanvas(byte Type,Object data,String title)
	{
		this.data = data;
		this.titleInfo = title;
		this.titleData = title;

		
		try
		{
			// infoLineY (title baseline) and protectTop are set only when this image loads. They
			// are static, so one load fixes them for every later canvas.
			bck = Image.createImage("/img/back.png");
			infoLineY = 16;
			protectTop =32;
		}catch(Exception e){e.printStackTrace();}
		setFullScreenMode(true);
		
		clientWidth  = getWidth();
		clientHeight = getHeight();
		// Example with a 240x320 screen, a 176x208 background and a label font 20 px high:
		// startX=32, startY=56, protectBottom=208-30=178, then +9 gives 187, and
		// midleClip=(32+187)/2=109.
		NetManager.resolution = bck.getWidth();
		if(clientWidth > bck.getWidth())
		   startX =(clientWidth - bck.getWidth()) / 2;
		if(clientHeight >= bck.getHeight())
		{
			startY = (clientHeight - bck.getHeight()) / 2;
			protectBottom = bck.getHeight() - fntLabel.getHeight()*15/10;
		}else
		{
			// When the screen is shorter than the background, the band is measured from the screen
			// height so the soft-key strip stays visible. startY keeps its earlier value.
			protectBottom = getHeight() - fntLabel.getHeight()*15/10;
		};
 
		protectBottom += 9;
		midleClip =(protectTop + protectBottom) / 2;
		this.Type= Type;
		switch(Type)
		{
		case CANVAS_LOGIN:
			// The splash task and the second network button pass "m", which sets the Startlet
			// flag; "v" clears it.
			Startlet.mySpace = data.equals("m");
			
			if(Startlet.netManager.getCouponsList() == true )
			{
				// Loads the cached coupon count only when netManager reports a coupon list.
				NetManager.couponShow = Startlet.netManager.GetCachedCoupons();
			}
		    scrl = new ScrollBar(startX + bck.getWidth(),startY + protectTop,protectBottom - protectTop);
		    
			// logdata[0] and logdata[1] prefill the user name and password fields. With a 20 px
			// label font and a 15 px text font, the rows sit at y 0, 21, 57, 78 and 127.
			String[] logdata = Startlet.netManager.loadLoginData();
			Label lab = new Label(10,20 - fntLabel.getHeight(),100,fntLabel,"username",0x00FFFFFF);
			controls.addElement(lab);
			login = new TextEdit("username",10,20+1,100,fnt,logdata[0], 0);
			login.focused = true;
			controls.addElement(login);
			Label lab02 = new Label(10,20 + fntLabel.getHeight() + fnt.getHeight() + 2,100,fntLabel,"password",0x00FFFFFF);
			controls.addElement(lab02);
			passw = new TextEdit("password",10,20 + fntLabel.getHeight()*2+fnt.getHeight() + 2+1,100,fnt,logdata[1],0);
			passw.style  = TextField.PASSWORD;
			controls.addElement(passw);	
			
			
			chBx = new CheckBox(10,20 + fntLabel.getHeight()*3+fnt.getHeight() * 3 + 2,fntLabel,"remember me");					
			//first time
			System.out.println("ACCOUNT_INFO - "+Startlet.rmsManager.hasNamedRecord("account_info"));
			// A stored account record means the credentials were remembered, so the checkbox is
			// ticked by running its Execute once. The Checked test prevents that toggle from
			// unticking it.
			if(Startlet.rmsManager.hasNamedRecord("account_info") && !chBx.Checked())
		        chBx.Execute();
			//end
			controls.addElement(chBx);

			this.titleInfo = "Login";
			leftSoft = LOGIN;leftCmd = "Login";rightSoft = COMMAND_EXIT;rightCmd = "Exit";
			canvType = CANVAS_DEFAULT;
			break;
		case CANVAS_MAIN: //Main Screen
			try
			{
			friends   = Image.createImage("/img/friends.png");
			wallet    = Image.createImage("/img/wallet.png");
			mprofile  = Image.createImage("/img/mprofile.png");
			search    = Image.createImage("/img/sendcom.png");
			bulletins = Image.createImage("/img/todo.png");
			
			// The main screen's left soft key carries CANVAS_PM_INITIAL. keyPressed treats it as
			// opening the message menu, and paint labels it "Messages".
			leftSoft = CANVAS_PM_INITIAL;
			rightSoft = COMMAND_EXIT;
			}catch(Exception e){e.printStackTrace();};
			canvType = Type;
			break;
		case CANVAS_FRIENDS: //Friends list
		    
			// An empty result whose title is exactly "Search results" gets a single "No matches
			// found" area and the generic DEFAULT mode. The break skips building the list.
			if (((Vector)data).size() == 0 && title.equals("Search results")){ // check search results
				TextArea noFound = new TextArea(0,0,bck.getWidth()-20,fnt,"No matches found",0x00FFFFFF);
				controls.addElement(noFound);
				leftSoft=COMMAND_SEARCH;leftCmd = "";rightSoft = COMMAND_BACK;rightCmd = "Back";
				canvType = CANVAS_DEFAULT;
				break;
			}
				// Paging rows are added only when the list is not showing search results.
				boolean paging = !searchList;
				list = new ListBox(0,0,bck.getWidth(),protectBottom - protectTop,fnt,((Vector)data),paging);
				list.tColor = 0x00FFFFFF;
				list.fntBold = fntBold;
				controls.addElement(list);
				canvType = Type;
			break;
		case CANVAS_MY_PROFILE: //Show Personal Information
 		   try
			{
				  myProfile = ((Person)data).isMyProfile();
				  // This is a reference comparison: myProfile is forced only when the caller
				  // passed the BaseCanvas.title[1] element itself.
				  if (title == BaseCanvas.title[1])
				  { 
					myProfile = true;
				  }
					// All y positions here are placeholders. paint re-stacks lab, stp and md under
					// the picture on every frame, once its size is known.
					img = new ImgButton(5,5,null);
			        img.xSize = 35;
			        img.ySize = 40;
					img.setCommandListener(this);
					controls.addElement(img);
					this.lab = new Label(3,0,100,fntLabel,"Phone status:",0);
					controls.addElement(this.lab);
					stp = new StopLight(3,0,fntLabel,((Person)data).getStatus());
					controls.addElement(stp);					
					md = new Mood(3,0,fnt,((Person)data).mHunger,((Person)data).mFatigue,((Person)data).mSocial);
					controls.addElement(md);
				
				if(myProfile == true)
				{
					img.canFocus = true;
					img.setFocused(true);
					
					stp.canFocus = true;
					stp.focused = false;
					md.canFocus = true;
					md.focused = false;					
				}
				
				md.setCommandListener(this);
				stp.setCommandListener(this);
				scrl = new ScrollBar(startX + bck.getWidth(),startY + protectTop,protectBottom - protectTop);
				int addEl = 0;
				if(title == "ToDo")
				{
					
					String[] todo = ((Person)data).getToDoList();
					String tempToDo ="";
					for(i = 0;i < todo.length;i++)
					{
						tempToDo += todo[i]+"\n\n";
					}
					comments = new TextArea(0,0,bck.getWidth() - scrl.width,fnt,tempToDo,0x00FFFFFF);
					controls.addElement(comments);
				}else
				{
					String[] comtext = ((Person)data).getComments();
					addEl = 0;
					for(int i = 0;i < comtext.length;i++)
					{
						// Each comment string holds the text, then "\n by <u:", the link id, ">",
						// the name and "</u>". The time starts 8 characters after "</u>", so 4
						// more characters are skipped.
						int tagText = comtext[i].indexOf("\n by <u:");
						int tagS    = comtext[i].indexOf("<u:");
						int tagS2   = comtext[i].indexOf(">",tagS+1);
						int tagE    = comtext[i].indexOf("</u>");
						String txt1 = null;
						try
						{
							String sPosted = "Posted from a VCEL enabled phone.";
							// Without the marker sentence, the text runs up to the " by" tag. With
							// it, the text before the sentence and the sentence itself are split
							// onto two lines, assuming 6 characters between the sentence and the
							// tag. An index error falls back to the plain cut.
							if(comtext[i].indexOf(sPosted) == -1)
							{
								txt1 = comtext[i].substring(0,tagText);
								System.out.println("TEXTAREA111111!!!!   "+txt1);
							}
							else
							{
								txt1 = comtext[i].substring(0,(tagText - sPosted.length()-6)) + "\n"+comtext[i].substring(tagText - sPosted.length()-6,tagText-6);
								System.out.println("TEXTAREA222222!!!!   "+txt1);
							}
						}
						catch(Exception e)
						{
							txt1 = comtext[i].substring(0,tagText);
						}
						System.out.println("TEXTAREA!!!!   "+txt1);
						String name = comtext[i].substring(tagS2+1,tagE);
						String onTime  = comtext[i].substring(tagE+8);

						// Each new area starts at the previous one's bottom. paint later
						// repositions every area 7 px under the control before it.
						if(comments != null)
						{
							bpersonY = comments.yPos + comments.ySize;
							comments = new TextArea(0,bpersonY,bck.getWidth() - scrl.width,fnt,onTime+"\n"+txt1,0x00FFFFFF);
						}else
						   comments = new TextArea(0,0,bck.getWidth() - scrl.width,fnt,onTime+"\n"+txt1,0x00FFFFFF);
						addEl++;
						controls.addElement(comments);
											
						
						// Only the first author link takes focus. Its linkID is the id between
						// "<u:" and ">", which the FIRE handler uses to open that person's
						// profile.
						if(lnk == null)
						{
						  lnk = new Link(3,0,100,"by "+name,true);
						  lnk.focused = true;
						  lnk.linkID = comtext[i].substring(tagS+3,tagS2);
						}else
						{
							  lnk = new Link(3,0,100,"by "+name,true);
							  lnk.linkID = comtext[i].substring(tagS+3,tagS2);
						}
						controls.addElement(lnk);
					}
					
					//no coments available
					if(addEl == 0)
					{
						System.err.println("added coments:"+addEl);
						comments = new TextArea(0,0,bck.getWidth() - scrl.width,fnt,"No coments available \n",0x00FFFFFF);
						controls.addElement(comments);						
					}				
				}
				
				
				// Buttons appear only on other people's profiles, and the post buttons only for
				// friends. "Private message" gets focus when no comment link exists to hold it.
				if(!myProfile)
				{
					if(((Person)data).isFriend())
					{
					   btn1 = new Button(2,3,108,fntLabel,"Post photo",0x00FFFFFF);
					   btn1.setCommandListener(this);
					   controls.addElement(btn1);
					   btn2 = new Button(2,0,108,fntLabel,"Post ABC",0x00FFFFFF);
					   btn2.tedit = true;
					   btn2.setCommandListener(this);
					   controls.addElement(btn2);
					}
					btn3 = new Button(2,0,118,fntLabel,"Private message",0x00FFFFFF);
					btn3.setCommandListener(this);
					if(addEl==0) btn3.setFocused(true);
					controls.addElement(btn3);
				}
				canvType = Type;
			}catch (Exception e) {
				System.out.println("Buddy Person constructor error:"+e.getMessage());
                e.printStackTrace();
			}						
			break;
		case CANVAS_SEARCH: //Search
			Label labn = new Label(10,20 - fntLabel.getHeight(),100,fntLabel,"Search by name",0x00FFFFFF);
			controls.addElement(labn);
			login = new TextEdit("Search by Name",10,20+1,100,fnt,"", 0);
			login.focused = true;
			controls.addElement(login);
			btn1 = new Button(10,20 + fntLabel.getHeight() + fnt.getHeight() + 2,60,fntLabel,"Search",0x00FFFFFF);
			btn1.setCommandListener(this);
			controls.addElement(btn1);
			Label labst = new Label(10,20 + fntLabel.getHeight()*3 + fnt.getHeight() + 4,100,fntLabel,"Search by status",0x00FFFFFF);
			controls.addElement(labst);
			// The last argument caps the open list's height to the content band; sizeChanged
			// updates that cap later.
			cmb1 = new ComboBox(10,20 + fntLabel.getHeight()*5 + 6,100,fnt,null,null,0,protectBottom - protectTop);
			cmb1.texts = new String[]{"Available","Likely","Restricted","Unavailable"};
			controls.addElement(cmb1);
			scrl = new ScrollBar(startX + bck.getWidth(),startY + protectTop,protectBottom - protectTop);
			btn2 = new Button(10,20 + fntLabel.getHeight()*6 + fnt.getHeight() + 6,60,fntLabel,"Search",0x00FFFFFF);
			btn2.setCommandListener(this);
			controls.addElement(btn2);
			
			this.titleInfo = "Search";
			leftSoft=OPTIONS;leftCmd = "";rightSoft = COMMAND_BACK;rightCmd = "Back";
			canvType = CANVAS_DEFAULT;
			break;
		case CANVAS_EDITTODO: //Show ToDo List
		
			// With a 176 px background: size=154, pos=(176-12-154)/2=5.
			int size = bck.getWidth() - 12 - 10;
			int pos  = (bck.getWidth() - 12 - size) / 2;
			int stPos = 5;
			int sizeBut = 90;
			btn1 = new Button(stPos,10,sizeBut,fntLabel,"Add new item",0x00FFFFFF);
			btn1.setCommandListener(this);
			btn1.focused = true;
			controls.addElement(btn1);
			cats   = ((ToDoList)data).getCategories();
			String[] catNames1 = new String[cats.length];
			for(i = 0;i < cats.length;i++)
				catNames1[i] = cats[i].getName();
			ToDoItem[] st = ((ToDoList)data).getToDoItems();
			i = 0;
			ComboBox cmbT1;
			// Items are listed last-first. Each row is fntLabel*2+22 high (62 px with a 20 px
			// font): the name field sits at 35+62*i and its category combo 28 px lower.
			for(int cnt = st.length-1;cnt >= 0;cnt--)
			{
				login = new TextEdit("",pos,35 + (fntLabel.getHeight()* 2+22)*i,size,fnt,st[cnt].getName(), 0,0,0xC4CAFA);
				login.maxSize = 20;
				controls.addElement(login);	
				cmbT1 = new ComboBox(pos,35 + (fntLabel.getHeight()* 2+22)*i+fntLabel.getHeight()+8,size,fnt,null,null,0,protectBottom - protectTop);
				cmbT1.texts = catNames1;
				controls.addElement(cmbT1); 
				int selectedIndex = 0;
				// Selects the combo entry whose category id matches the item's. Setting j to
				// cats.length ends the search, and index 0 is used when no id matches.
				for (int j = 0; j<cats.length; j++) {
					if (cats[j].getId()==st[cnt].getCategory().getId()) {
						selectedIndex = j;
						j=cats.length;
					}
				}
				cmbT1.text = cmbT1.texts[selectedIndex];
				cmbT1.absSelected = selectedIndex;
				i++;
			}
			scrl = new ScrollBar(startX + bck.getWidth(),startY + protectTop,protectBottom - protectTop);
			// Placed below the last row. With two items and a 20 px font it lands at
			// 35+62+40+20=157; with no items the formula gives 33.
			btn2 = new Button(stPos,35 + (fntLabel.getHeight()* 2+22)*(i-1)+fntLabel.getHeight()*2+20,sizeBut,fntLabel,"Update items",0x00FFFFFF);
			btn2.setCommandListener(this);
			controls.addElement(btn2);
			
			this.titleInfo = "To-do editor";
			
			leftSoft=OPTIONS;leftCmd = "";rightSoft = COMMAND_BACK;rightCmd = "Back";
			canvType = CANVAS_DEFAULT;
			break;
		case CANVAS_ADDITEM: //Add To-Do item
			scrl = new ScrollBar(startX + bck.getWidth(),startY + protectTop,protectBottom - protectTop);
			// Kept in the static field so commandAction can reach the list after this constructor
			// returns.
			ToDolst = (ToDoList)data;
			cats   = ((ToDoList)data).getCategories();
			String[] catNames = new String[cats.length];
			for(i = 0;i < cats.length;i++)
				catNames[i] = cats[i].getName();
			Label lCat = new Label(10,20 - fntLabel.getHeight(),100,fntLabel,"To-Do category",0x00FFFFFF);
			controls.addElement(lCat);
			cmb1 = new ComboBox(10,20+1,100,fnt,null,null,0,protectBottom - protectTop);
			cmb1.texts = catNames;
			cmb1.focused = true;
			controls.addElement(cmb1);
			Label lName = new Label(10,20 + fntLabel.getHeight() + fnt.getHeight() + 2,100,fntLabel,"To-Do name ",0x00FFFFFF);
			controls.addElement(lName);
			login = new TextEdit("",10,20 + fntLabel.getHeight()*2 + fnt.getHeight() + 2 + 1,100,fnt,"",0);
			controls.addElement(login);
			btn2 = new Button(10,20 + fntLabel.getHeight()*4 + fnt.getHeight() + 2 + 1,80,fntInfo,"Add To-Do",0x00FFFFFF);
			btn2.setCommandListener(this);
			controls.addElement(btn2);
			
			this.titleInfo = "Add new To-Do";
			leftSoft=OPTIONS;leftCmd = "";rightSoft = COMMAND_BACK;rightCmd = "Back";
			canvType = CANVAS_DEFAULT;
			break;
		case COUPON: //saved coupons
			scrl = new ScrollBar(startX + bck.getWidth(),startY + protectTop,protectBottom - protectTop);
			img = new Picture(5,15,null);
			System.err.println("Trying load coupons....");
			try{	
				// An exception here leaves curentCoupon at 0, and the list check below still
				// decides what is shown.
				curentCoupon = Startlet.netManager.GetSavedCoupons()-1;
			}catch(Exception e){e.printStackTrace();};
			System.err.println("Coupons Loaded");
			
			if(NetManager.couponsSavedIdList != null && NetManager.couponsSavedIdList.length > 0)
			{
				Vector v = Startlet.netManager.loadCoupons("VcelCoupon"+Startlet.netManager.getCouponID(NetManager.couponsSavedIdList[curentCoupon]));
				if(v != null){ img.setImage(((Coupon)v.firstElement()).getImage()); }
				int status = Startlet.netManager.getCouponStatus(NetManager.couponsSavedIdList[curentCoupon]);
				// A stored status of 0 marks the coupon as used, which blocks Use/Delete and draws
				// the USED overlay.
				if (status == 0 ) {cpUsed = true;} else {cpUsed = false;};
				
			  img.xPos = (bck.getWidth() - img.xSize - 10)/2;
			  controls.addElement(img);
			  size   = 80;
			  pos    = (bck.getWidth() - size - 10)/2;
			  btn1 = new Button(pos,0,size,fntLabel,"Use",0x00FFFFFF);
			  btn1.setCommandListener(this);
			  btn1.focused = true;
			  controls.addElement(btn1);
			  btn2 = new Button(pos,0,size,fntLabel,"Delete",0x00FFFFFF);
			  btn2.setCommandListener(this);
			  controls.addElement(btn2);
			  

		    }else
		    {
  			    this.lab = new Label(10,20 - fntLabel.getHeight(),100,fntInfo,"No coupons saved",0x00FFFFFF);
			    controls.addElement(this.lab);
		    }
			this.titleInfo = "Coupons";
			// this.lab is assigned only in the "No coupons saved" branch, so the "< >" hint
			// appears only when a coupon is shown.
			leftCmd = "";if(this.lab == null) middle = "< >";rightSoft = COMMAND_BACK;rightCmd = "Back";
			canvType = CANVAS_DEFAULT;
			break;
		case CAMERA:
			System.out.println("CAMERA1");
			// The preview starts as soon as the screen is built. If it fails, paint shows mailing
			// instructions instead.
			if (startPlayer() == false) // checking for camera support in the device
				System.out.println("Camera is not supported");
			else
			{
				cameraSupport = true;
				System.out.println("CAMERA1");				
			}
			this.titleInfo = "Camera";
			rightSoft = COMMAND_BACK;rightCmd = "Back";
			canvType = CANVAS_DEFAULT;
			break;
		case ERROR:
			String mes;
			// The base message is chosen by title. The checks below may replace it, or append the
			// data text, except for "Camera", whose message already ends with data.
			if (title.equals("Not Friend"))
				mes = "It is not your friend!";
			else
				if (title.equals("Upload Picture Error"))
					mes = "Server error.";
				else if (title.equals("Camera"))
					mes = "Sorry camera is not supported. Please send picture via MMS to the folowing email:\n" + cameraErrorMailTo + "@phonemail.example"+"\n"+data;
				else
					mes = "Network error.\n Probably, your service provider signal is too weak\u2026try again";
			if ("myspace".equals(title)) {mes = "To-Do feature doesn't support in MYSPACE.";}
			else 
			if ("Login".toLowerCase().equals(title.toLowerCase()))  {mes = "Please check your user name/password and try again";}
			else if (title.equals("Camera")) 
				{}
			else {mes = mes + "\n\n"+data;};
			TextArea tError = new TextArea(0,0,bck.getWidth()-20,fnt,mes,0x00FFFFFF);
			controls.addElement(tError);
			this.titleInfo = "Error";
			leftCmd = "";rightSoft = COMMAND_BACK;rightCmd = "Back";
			canvType = CANVAS_DEFAULT;
			break;
		case CANVAS_SETNETWORK:  // Networks manager
  		    this.lab = new Label(10,10,100,fntLabel,"Select network:",0x00FFFFFF);
			controls.addElement(this.lab);
			btn1 = new Button(10,fntLabel.getHeight() + 15,80,fntLabel,"VCEL",0x00FFFFFF);
			btn1.setCommandListener(this);
			btn1.focused = true;
			controls.addElement(btn1);
			btn2 = new Button(10,fntLabel.getHeight() * 2 + 30,80,fntLabel,"MYSPACE",0x00FFFFFF);
			btn2.setCommandListener(this);
			controls.addElement(btn2);
			this.titleInfo = "Network";
			leftCmd = "";rightSoft = COMMAND_BACK;rightCmd = "Back";
			canvType = CANVAS_DEFAULT;
			break;
		case CANVAS_SPLASH: //Splash
    		this.titleInfo = "Splash";
			leftCmd = "";rightSoft = COMMAND_BACK;rightCmd = "";
			canvType = CANVAS_SPLASH;
			try {	
				// icamera is reused to hold the splash image, which the splash paint path draws at
				// 0,0.
				icamera = Image.createImage("/img/splashscreen.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			timerSplash = new Timer();
			// After 4000 ms the timer thread replaces this screen with a login canvas whose data
			// is "m".
			timerSplash.schedule(new TimerTaskSplash(this), 4000L);
			break;
		case CANVAS_COMMENT: // comments
			try
			{
				photoComment = Image.createImage("/img/photocomment.png");
				abcComment   = Image.createImage("/img/abccomment.png");
			}catch(Exception e){e.printStackTrace();}
			
			leftCmd = "";rightSoft = COMMAND_BACK;rightCmd = "Back";
			System.out.println("Type = "+Type);
			canvType = Type;
			break;
		case CANVAS_BULLETIN_LIST : //Bulletin list manager
				scrl = new ScrollBar(startX + bck.getWidth(),startY + protectTop,protectBottom - protectTop);
				btn1 = new Button(10, 5, 95, fntInfo, "Post bulletin", 0x00FFFFFF);
				btn1.setFocused(true);
				btn1.setCommandListener(this);
				controls.addElement(btn1);
				btn2 = new Button(10, 27, 95, fntInfo, "Get bulletins",0x00FFFFFF);
				btn2.setCommandListener(this);
				controls.addElement(btn2);
				Vector bulletins = BulletinList.getInstance().getBulletins();
				
				// Running y position: buttons occupy the first 48 px, then each bulletin takes a
				// "Frm:" label and author link, a subject link and a separator, plus 7 px of gap.
				int insertPosition = 48;

				Separator separator = new Separator(0, insertPosition, clientWidth, 2);

				controls.addElement(separator);

				insertPosition += 4;

				for (int j = 0; j < bulletins.size(); j++) {
					Bulletin bulletin = (Bulletin)bulletins.elementAt(j);
					Label lbl = new Label(5, insertPosition, 20, fntBold, "Frm:");
					controls.addElement(lbl);

					ScrollingLink authorLink = new ScrollingLink(32, insertPosition, 75, bulletin.getUserName(), bulletin.isRead());

					insertPosition += authorLink.ySize + 5;

					// The prefix tells the FIRE handler what the link opens: "a" plus the user id
					// opens a profile, and "m" plus the message id opens the bulletin.
					authorLink.linkID = new StringBuffer("a").append(bulletin.getUserID()).toString();
					authorLink.canFocus = true;
					controls.addElement(authorLink);

					ScrollingLink subject = new ScrollingLink(20, insertPosition, 100, bulletin.getSubject(), bulletin.isRead());

					insertPosition += subject.ySize + 2;

					subject.linkID = new StringBuffer("m").append(bulletin.getMessageID()).toString();
					subject.canFocus = true;
					controls.addElement(subject);

					separator = new Separator(0, insertPosition, clientWidth, 2);
					controls.addElement(separator);
					
					insertPosition += 7;
				}

				titleInfo = "Bulletins";
				leftSoft  = 1; leftCmd = "Menu"; rightSoft = COMMAND_BACK; rightCmd = "Back";
			    canvType = CANVAS_BULLETIN_LIST;
			break;
		case CANVAS_BULLETIN_INITIAL : //Bulletin initial screen
		case CANVAS_PM_INITIAL: //PM_INITIAL
				size = bck.getWidth() - 12 - 10;
				pos  = (bck.getWidth() - 12 - size) / 2;
				stPos = 5;
				// The button width is ten widths of "W" in the label font, so both initial screens
				// size their buttons to the font rather than the frame.
				sizeBut = fntLabel.stringWidth("W") * 10;

				String firstButtonLabel =       Type == CANVAS_BULLETIN_INITIAL ? "1. Post bulletin" : "1. Send message";
				String secondButtonLabel =      Type == CANVAS_BULLETIN_INITIAL ? "2. Get bulletins" : "2. Get messages";

				btn1 = new Button(stPos,10, sizeBut + 10, fntLabel, firstButtonLabel, 0x00FFFFFF);
				btn1.setCommandListener(this);
				btn1.focused = true;
				controls.addElement(btn1);
				btn2 = new Button(stPos,10 + fntLabel.getHeight() * 2 + 20, sizeBut + 10,fntLabel, secondButtonLabel, 0x00FFFFFF);
				btn2.setCommandListener(this);
				controls.addElement(btn2);

				titleInfo = Type == CANVAS_BULLETIN_INITIAL ? "Bulletins" : "Messages";

				leftSoft = OPTIONS;leftCmd = "";rightSoft = COMMAND_BACK;rightCmd = "Back";
			    canvType = CANVAS_DEFAULT;
			break;
		case CANVAS_BULLETIN_POST : //Bulletin post
				size = bck.getWidth() - 12 - 10;
				pos  = (bck.getWidth() - 12 - size) / 2;
				stPos = 5;
				lab = new Label(10, 2, 100, fntLabel, "subject", 0x00FFFFFF);
				// Control order is label, subject field (passw), body field (login). commandAction
				// reads indices 1 and 2, so this order must be kept.
				passw = new TextEdit("",pos, 12 + fntLabel.getHeight(),size,fnt,"", 0);
				passw.setFocused(true);
				login = new TextEdit("",pos, 25 + 3 * fntLabel.getHeight(),size,fnt,"", 0);
				controls.addElement(lab);
				controls.addElement(passw);
				controls.addElement(login);
				titleInfo = "Post bulletin";
				leftSoft = Type; leftCmd = "Post"; rightSoft = COMMAND_BACK; rightCmd = "Back";
			    canvType = Type;
			break;
		case CANVAS_BULLETIN_VIEW : //Bulletin view
				scrl = new ScrollBar(startX + bck.getWidth(),startY + protectTop,protectBottom - protectTop);

				// When data is not a Bulletin the screen stays empty apart from the title and soft
				// keys.
				if (data != null && data instanceof Bulletin) {
					Bulletin bl      = (Bulletin)data;
					insertPosition   = 5;
					TextArea area    = new TextArea(5, insertPosition, 100, fnt, "Subject : " + bl.getSubject(), 0x00FFFFFF);
					
					insertPosition  += area.ySize + 2;
					separator        = new Separator(startX, insertPosition, bck.getWidth(), 2);
					insertPosition  += 4;
					TextArea area2   = new TextArea(5, insertPosition, 110, fnt, "Message :\r\n" + bl.getText(), 0x00FFFFFF);

					controls.addElement(area);
					controls.addElement(separator);
					controls.addElement(area2);

				}
				titleInfo = "Bulletin";
				leftSoft = Type; leftCmd = ""; rightSoft = COMMAND_BACK; rightCmd = "Back";
			    canvType = Type;
			break;
		case CANVAS_PM_LIST: //PM_LIST - Private messages list
				scrl = new ScrollBar(startX + bck.getWidth(),startY + protectTop,protectBottom - protectTop);
						// The data Vector is kept in this.data. The link ids below store the row
						// index j, which the FIRE handler turns back into the PrivateMessage.
						Vector pmList = (Vector)data;
						btn1 = new Button(10, 5, 95, fntInfo, "Post message", 0x00FFFFFF);
						btn1.setFocused(true);
						btn1.setCommandListener(this);
						controls.addElement(btn1);
						btn2 = new Button(10, 5 + 20, 95, fntInfo, "Get messages",0x00FFFFFF);
						btn2.setCommandListener(this);
						controls.addElement(btn2);
						insertPosition = 46;
						separator = new Separator(0, insertPosition, clientWidth, 2);
						controls.addElement(separator);
						insertPosition += 4;
						separator = new Separator(0, insertPosition, clientWidth, 2);
						controls.addElement(separator);
						insertPosition += 4;

						for (int j=0;j<pmList.size();j++) {
							PrivateMessage pm = (PrivateMessage)pmList.elementAt(j);

							Label lbl = new Label(5, insertPosition, 20, fntBold, "Frm:");
							controls.addElement(lbl);
							
							ScrollingLink authorLink = new ScrollingLink(32, insertPosition, 65, pm.getAuthorName(), pm.isRead());
							
							insertPosition += authorLink.ySize + 5;
							authorLink.linkID = new StringBuffer("a").append(j).toString();
							authorLink.canFocus = true;
							
							controls.addElement(authorLink);
							
							ScrollingLink subject = new ScrollingLink(20, insertPosition, 80, pm.getSubject(), pm.isRead());
							
							insertPosition += subject.ySize + 2;
							subject.linkID = new StringBuffer("m").append(j).toString();
							subject.canFocus = true;

							controls.addElement(subject);
							separator = new Separator(0, insertPosition, clientWidth, 2);
							controls.addElement(separator);
							insertPosition += 7;

						}

					titleInfo = "Messages";
					leftSoft  = 1; leftCmd = "Menu"; rightSoft = COMMAND_BACK; rightCmd = "Back";
				    canvType = CANVAS_PM_LIST;
					break;
				case CANVAS_PM_POST: //PM_POST
						size = bck.getWidth() - 12 - 10;
						pos  = (bck.getWidth() - 12 - size) / 2;
						stPos = 5;
						lab = new Label(10, 2, 100, fntLabel, "subject", 0x00FFFFFF);
						passw = new TextEdit("",pos, 12 + fntLabel.getHeight(),size,fnt,"", 0);
						passw.setFocused(true);
						login = new TextEdit("",pos, 25 + 3 * fntLabel.getHeight(),size,fnt,"", 0);
						controls.addElement(lab);
						controls.addElement(passw);
						controls.addElement(login);
						titleInfo = "Send message";
						leftSoft = Type; leftCmd = "Post"; rightSoft = COMMAND_BACK; rightCmd = "Back";
					    canvType = Type;
						break;
				case CANVAS_PM_VIEW: //PM_VIEW
						scrl = new ScrollBar(startX + bck.getWidth(),startY + protectTop,protectBottom - protectTop);
						// When data is not a PrivateMessage, no text areas are added.
						if (data != null && data instanceof PrivateMessage) {
							PrivateMessage pm                    = (PrivateMessage)data;
							insertPosition                       = 3;

							TextArea fromArea    = new TextArea(5, insertPosition           , 100, fnt, "From : " + pm.getAuthorName(), 0x00FFFFFF);
							insertPosition                      += fromArea.ySize + 2;

							TextArea subjectArea = new TextArea(5, insertPosition, 100, fnt, "Subject : " + pm.getSubject(), 0x00FFFFFF);

							insertPosition                      += subjectArea.ySize + 2;

							TextArea messageArea = new TextArea(5, insertPosition, 110, fnt, "Message :\r\n" + pm.getMessage(), 0x00FFFFFF);
							controls.addElement(fromArea);
							controls.addElement(subjectArea);
							controls.addElement(messageArea);
						}

						titleInfo = "Message";

						leftSoft = Type; leftCmd = ""; rightSoft = COMMAND_BACK; rightCmd = "Back";
					    canvType = Type;

				break;
		case CANVAS_FRIENDS_TOP:
			// Top list: the same ListBox but without paging rows.
			list = new ListBox(0,0,bck.getWidth(),protectBottom - protectTop,fnt,((Vector)data),false);
			list.tColor = 0x00FFFFFF;
			list.fntBold = fntBold;
			controls.addElement(list);
			canvType = Type;
		}
		
			// Construction allocates images and many controls, so a collection is requested before
			// the screen is shown.
			System.gc();
	}
	
	/**
	 * Timer task that runs once on the timer's thread and swaps the splash screen for the login
	 * screen.
	 */
	static class TimerTaskSplash extends TimerTask {
		private final BaseCanvas outer;

		TimerTaskSplash(BaseCanvas canvas) {
			outer = canvas;
		}

		public void run() {
			// The timer has done its one job, so its thread ends here.
			outer.timerSplash.cancel();
			Startlet.screenManager.replaceScreen(new BaseCanvas(CANVAS_LOGIN,"m",""));
		}
	}

	public void run() {
		try {
			// The property is only printed; the snapshot always asks for JPEG encoding.
			System.err.println(System.getProperty("video.snapshot.encodings"));
			imageData = video.getSnapshot("encoding=jpeg");

		    // The player is stopped before decoding so the preview no longer draws over the
		    // canvas. Decoding then scales the snapshot to 90 px wide for paint.
		    p.stop();
		    
			icamera = scale(Image.createImage(imageData,0,imageData.length),90);
			
			stopPlayer();
			// Set last, so the send key cannot fire before imageData and icamera are both ready.
			// The repaint shows the still image and the Send/New labels.
			imageReady = true;
			
			
		}catch (MediaException me) {
			System.err.println("Camera error:"+me.getMessage());
		}
		this.repaint();
		

	}

	/**
	 * Also called directly by keyPressed with synthetic commands and a null Displayable. Code here
	 * must not rely on displayable, except in the Save branches, which only come from real
	 * screens.
	 */
	public void commandAction(Command command, Displayable displayable) {
		// Labelled ITEM commands are handled first and return. Any other ITEM command, including
		// the empty-label ones keyPressed sends, falls into the switch, which acts on whichever
		// button is focused.
		if(command.getCommandType() == Command.ITEM)
		{
				if(command.getLabel().equals("Post photo"))
				{
			   	    commentPhoto = true;
					Startlet.screenManager.pushScreen(new BaseCanvas(CAMERA,  null,""));
					return;
   				}
				else
				if (command.getLabel().equals("Capture"))
				{
					new Thread(this).start();
					return;
				}
                else
				if (command.getLabel().equals("SendTo")) {
					 // The snapshot goes to the friend chosen earlier, whose id is kept in
					 // currentFriendID.
					 Startlet.netManager.itemID = currentFriendID;
					 Startlet.netManager.Execute('F',imageData,CANVAS_MAIN,false);
				     System.err.println("Send requested");
				     return;
				}else
				if(command.getLabel().equals("Private message"))
				{
					Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_PM_POST,null,""));
					return;
				}
			
		switch(Type)
		{
			case CANVAS_SEARCH:
					// Each button is checked on its own, but only one control holds focus, so at
					// most one search runs.
					if(btn1.focused)
					{
						Startlet.netManager.name = login.Text();
						searchList = true;
						Startlet.netManager.Execute('S',null, CANVAS_MAIN,false);
					}
					if(btn2.focused)	
					{
						searchList = true;
						Startlet.netManager.itemID = ""+(cmb1.getSelected()+1);
						Startlet.netManager.Execute('w',null, CANVAS_MAIN,false);
					}
				break;
			case CANVAS_EDITTODO:
				// add To-Do item
				if(btn1.focused)	
				{
					Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_ADDITEM,data,""));
				}
				// update To-Do items
				if(btn2.focused)	
				{
					ToDoList tmpToDo = new ToDoList("");
					// Walks adjacent pairs and collects every name field directly followed by its
					// category combo, building a fresh list from the screen's contents. It depends
					// on the constructor adding each TextEdit right before its ComboBox.
					for (i=0;i < controls.size()-1;i++)
					{
						Object categoryControl = controls.elementAt(i+1);
						Object nameControl = controls.elementAt(i);
						if ((nameControl instanceof TextEdit)&&(categoryControl instanceof ComboBox)) {
							tmpToDo.addToDoItem(((TextEdit)nameControl).Text(),cats[((ComboBox)categoryControl).getSelected()]);
						}
					}
					Startlet.netManager.changeToDo = tmpToDo;
					System.out.println(""+tmpToDo);
					Startlet.netManager.Execute('T',"1", CANVAS_MAIN,false);
				}
				break;
			case CANVAS_ADDITEM:
				if (btn2.focused) {
					// The new item is appended to the shared list, and the whole list is sent with
					// argument "2", where the update button sends "1".
					ToDolst.addToDoItem(login.Text(),cats[cmb1.getSelected()]);
					Startlet.netManager.changeToDo = ToDolst;
					Startlet.netManager.Execute('T',"2", CANVAS_MAIN,false);
				}
				break;
			case COUPON:
				if (btn1.focused) {
					if (!cpUsed)
					{
						confirmation = "Use coupon?";
						// Setting confirmation switches paint and the soft keys into a yes/no
						// dialog. startPos is reset so the coupon is shown from the top.
						startPos = 0;
					}
				}
				if (btn2.focused)
				{
					if (!cpUsed)
					{
						confirmation = "Delete coupon?";
						startPos = 0;
					}
				}
				break;
			case CANVAS_SETNETWORK://Networks
				if(command.getLabel().equals("VCEL"))
				{
					Startlet.screenManager.replaceScreen(new BaseCanvas(CANVAS_LOGIN,"v",""));
				}
				if(command.getLabel().equals("MYSPACE"))
				{
					Startlet.screenManager.replaceScreen(new BaseCanvas(CANVAS_LOGIN,"m",""));
				}
				break;
			case CANVAS_BULLETIN_LIST : //bullettins list manager
				if (btn1.focused) 
				{
                   Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_BULLETIN_POST,null,""));
				}else if (btn2.focused)
				{
					Startlet.netManager.Execute('B',null,CANVAS_MAIN,false);
				}
			   break;
			case CANVAS_BULLETIN_INITIAL :
				if (btn1.focused) 
				{
                   Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_BULLETIN_POST,data,""));
				}else if (btn2.focused)
				{
					Startlet.netManager.Execute('B',null,CANVAS_MAIN,false);
				}
			   break;
			
			case CANVAS_BULLETIN_POST:
				// Index 0 is the label, 1 the subject and 2 the body, as the post constructor adds
				// them. The instanceof checks skip sending if that layout differs.
				Object subjectField = controls.elementAt(1);
				Object      textField = controls.elementAt(2);
				if (subjectField instanceof TextEdit && textField instanceof TextEdit) {

					String subject           = ((TextEdit)subjectField).Text();
					String text              = ((TextEdit)textField).Text();
					Vector bulletinTuple     = new Vector(2);
					bulletinTuple.addElement(subject);
					bulletinTuple.addElement(text);
					Startlet.netManager.Execute('b',bulletinTuple,CANVAS_MAIN,false);

				}
				
			break;
			case CANVAS_PM_LIST :
			if(btn1.focused)
			{
				// Sending starts by loading the friend list from the first page, with only the
				// private-message flag set, so picking a friend leads to the message editor.
				sendPrivateMessage = true;
				commentABC = false;
				commentPhoto = false;
				friendsTop = true;
				Startlet.netManager.itemID = "0";
				Startlet.netManager.Execute('f',null,CANVAS_MAIN,false);
			}else if (btn2.focused) {
				// "Get messages" here passes CANVAS_MY_PROFILE, while the initial screen passes
				// CANVAS_MAIN for the same command.
				Startlet.netManager.Execute('P',null, CANVAS_MY_PROFILE,false);
			}
			break;
			case CANVAS_PM_INITIAL:
				if(btn1.focused)
				{ 
					sendPrivateMessage = true;
					commentABC = false;
					commentPhoto = false;
					friendsTop = true;
					Startlet.netManager.itemID = "0";
					Startlet.netManager.Execute('f',null,CANVAS_MAIN,false);
				}
				else
				if(btn2.focused)
				{
                    Startlet.netManager.Execute('P',null, CANVAS_MAIN,false);
                    return;
				}
			break;
			case CANVAS_PM_POST: //Sending private message
				subjectField = controls.elementAt(1);
				textField    = controls.elementAt(2);

				if (subjectField instanceof TextEdit && textField instanceof TextEdit) {

					String subject           = ((TextEdit)subjectField).Text();
					String text              = ((TextEdit)textField).Text();
					Vector messageTuple      = new Vector(2);
					messageTuple.addElement(subject);
					messageTuple.addElement(text);

					// The recipient is the friend picked before this screen was pushed.
					Startlet.netManager.itemID = currentFriendID;
					Startlet.netManager.Execute('P',messageTuple,CANVAS_MAIN,false);

				}
			break;
			}
		}
		if (command.getCommandType() == Command.OK && command.getLabel().equals("Send"))
		{
			try
			{
			  // The comment text comes from the TextBox that sent "Send". If reading it throws,
			  // the text field of btn2 (the "Post ABC" button) is used instead.
			  Startlet.netManager.name = ((TextBox)displayable).getString();
			}catch(Exception e){
				Startlet.netManager.name = btn2.txt.getString();
			}
			Startlet.netManager.itemID = currentFriendID;
			System.out.println("itemID = "+currentFriendID);
			Startlet.netManager.Execute('c',"", CANVAS_MAIN,false);
		}
		//New Network Registration-->Save Entered Data
		if (command.getCommandType() == Command.ITEM && command.getLabel().equals("Save"))
		{
			Startlet.netManager.Execute('o', displayable, CANVAS_MAIN,false);
		}
		//Create network
		if (command.getCommandType() == Command.ITEM && command.getLabel().equals("Save "))
		{
			Startlet.netManager.Execute('x', displayable, CANVAS_MAIN,false);
		}
		// Back from any TextBox or pushed screen pops one level and redraws.
		if (command.getCommandType() == Command.BACK)
		{
			Startlet.screenManager.popScreen();
			repaint();
		}
	}

	/**
	 * Repeats the constructor's geometry for the new size. Here the height test is strict; when
	 * both heights are equal the result is the same, since bck height then equals getHeight().
	 */
	protected void sizeChanged(int w, int h) {
        clientWidth  = w;
		clientHeight = h;
		if(clientWidth > bck.getWidth())
		   startX =(clientWidth - bck.getWidth()) / 2;
		if(clientHeight > bck.getHeight())
		{
		   startY = (clientHeight - bck.getHeight()) / 2;
		   protectBottom = bck.getHeight() - fntLabel.getHeight()*15/10;
		}else
		{
		   protectBottom = getHeight() - fntLabel.getHeight()*15/10;
		}
		protectBottom += 9;
		midleClip =(protectTop + protectBottom) / 2;
		repaint();
		// The scroll bar and combo caps follow the new band height.
		if (scrl!=null) { scrl.ySize = protectBottom - protectTop; };
		if (cmb1!=null) { cmb1.maxSize = protectBottom - protectTop; };
		if (cmb2!=null) { cmb2.maxSize = protectBottom - protectTop; };
		
    }	

	protected void paint(Graphics sc) {
		try
		{
			if(firstStart)
			{
			  clientHeight = getHeight();
			  sc.setColor(0x00FFFFFF);
			  sc.fillRect(0,0,getWidth(),getHeight());
			  firstStart   = false;
			  System.err.println(""+clientWidth+"x"+clientHeight);
			}
			
			if(waitlogin)
			{	
				waitlogin = false;
				// Login runs from paint, after the canvas is on screen, when waitlogin was set.
				login();
			}
			// The splash screen draws only its image and skips the frame entirely.
			if(canvType == CANVAS_SPLASH)
			{
				sc.drawImage(icamera,0,0,0);
				return;
			}

			sc.drawImage(bck,startX,startY,0);
			sc.setColor(0x00000000);
			sc.drawLine(startX,protectBottom + startY,startX + bck.getWidth(),protectBottom + startY);
			sc.drawRect(startX,startY,bck.getWidth(),bck.getHeight());
			
			sc.setFont(fntInfo);
			// Centres the title inside the frame using the info font chosen just above.
			infoLineX = (bck.getWidth() - sc.getFont().stringWidth(titleInfo))/2;
			sc.setColor(0x00FFFFFF);
			switch(canvType)
			{
			case CANVAS_COMMENT:
					
					this.titleInfo = titleCommentFirst ? titleComment[0] : titleComment[1];
					infoLineX = (bck.getWidth() - sc.getFont().stringWidth(titleInfo))/2;
					leftCmd = "";rightSoft = COMMAND_BACK;rightCmd = "Back";
									
					int pad = 8;
					// The two option images sit 8 px above and below midleClip. yoffset moves the
					// highlight frame onto the one selected by titleCommentFirst.
					int firstY = startY + midleClip - (pad + photoComment.getHeight());
					int secondY = startY+ midleClip + pad;
					
					if(titleCommentFirst)
					  this.yoffset = -(pad + photoComment.getHeight());//first 0 offset of midleClip
					else
					  this.yoffset = pad;
				    
					int xPos = (getWidth() - photoComment.getWidth()) >> 1;
				    				    
					sc.drawString(this.titleInfo,startX + infoLineX,startY + infoLineY,Graphics.TOP | Graphics.LEFT);
				    sc.setFont(fntLabel);
				    sc.drawString("Back",startX + bck.getWidth() - sc.getFont().stringWidth("Back") - 3,protectBottom + startY + 2,0);
				    
				    //Highlighting
				    sc.setColor(0x00FFFFFF);
			    	// The highlight is a bevel: light top and left edges, dark bottom and right
			    	// edges.
			    	sc.drawLine(xPos,startY + midleClip + yoffset - 2,xPos + photoComment.getWidth(),startY + midleClip + yoffset - 2);
			    	sc.drawLine(xPos,startY + midleClip + yoffset + photoComment.getHeight(),xPos,startY + midleClip + yoffset - 2);
			    	sc.setColor(0x00000000);
			    	sc.drawLine(xPos,startY + midleClip + yoffset + photoComment.getHeight(),xPos + photoComment.getWidth(),startY + midleClip + yoffset + photoComment.getHeight());
			    	sc.drawLine(xPos + photoComment.getWidth(),startY + midleClip + yoffset - 2,xPos + photoComment.getWidth(),startY + midleClip + yoffset + photoComment.getHeight());
			    	
				    
				    sc.drawImage(photoComment,xPos,firstY,Graphics.TOP | Graphics.LEFT);
				    sc.drawImage(abcComment,xPos,secondY,Graphics.TOP | Graphics.LEFT);
				    
			break;
			case CANVAS_DEFAULT:
			case CANVAS_LOGIN: //LOGIN
			case CANVAS_SEARCH:
				sc.drawString(this.titleInfo,startX + infoLineX,startY + infoLineY,Graphics.TOP | Graphics.LEFT);
				// Clips drawing to the content band, one pixel inside its edges, so scrolled
				// controls cannot paint over the title or soft-key strip.
				sc.setClip(startX,startY + protectTop + 1,bck.getWidth(),protectBottom - protectTop - 2);
			if (Type == CAMERA) {
				if (cameraSupport)
				{
					// The soft labels follow the camera state: "Capture" while the preview runs,
					// "Send" and "New" once a snapshot is shown.
					if (camera_on) {leftCmd="";middle="Capture";}else
						{leftCmd="Send";middle="New";}
					
				    if (icamera != null ) 
				    {   
				    	// The frame rectangles are sized from the scaled snapshot, so they match
				    	// the still image rather than the preview size set by startPlayer.
				    	VIDEO_W = icamera.getWidth();
						VIDEO_H = icamera.getHeight();
				    	sc.drawImage(icamera,startX + (bck.getWidth() - VIDEO_W)/2,startY + protectTop + 5,Graphics.TOP | Graphics.LEFT);
				    }
				  sc.drawString(this.titleInfo,startX + infoLineX,startY + infoLineY,Graphics.TOP | Graphics.LEFT);
			      sc.setColor(0x00FFFFFF);
			      sc.drawRect(startX + (bck.getWidth() - VIDEO_W)/2 - 1,startY + protectTop + 5 - 1,VIDEO_W + 2 ,VIDEO_H+2);
			      sc.setColor(0x00000000);
			      sc.drawRect(startX + (bck.getWidth() - VIDEO_W)/2 - 2,startY + protectTop + 5 - 2,VIDEO_W + 4 ,VIDEO_H+4);
				}else
				{
				  sc.setFont(fnt);
			      sc.setColor(0x00FFFFFF);
			      sc.drawString("Sorry camera is",startX + 5,startY + protectTop + sc.getFont().getHeight(),Graphics.TOP | Graphics.LEFT);
			      sc.drawString(" not supported.",startX + 5,startY + protectTop + sc.getFont().getHeight() * 2,Graphics.TOP | Graphics.LEFT);
			      sc.drawString("Please send picture ",startX + 5,startY + protectTop + sc.getFont().getHeight() * 3,Graphics.TOP | Graphics.LEFT);
			      sc.drawString("via MMS to the",startX + 5,startY + protectTop + sc.getFont().getHeight() * 4,Graphics.TOP | Graphics.LEFT);
			      sc.drawString("folowing email:",startX + 5,startY + protectTop + sc.getFont().getHeight() * 5,Graphics.TOP | Graphics.LEFT);
			      sc.drawString(""+Startlet.netManager.itemID+"@phonemail.example",startX + 5,startY + protectTop + sc.getFont().getHeight() * 6,Graphics.TOP | Graphics.LEFT);
				}
			}
			
				// Controls are drawn in Vector order, each at its own y plus the scroll offset.
				int clientBottom = protectTop + protectBottom;
				controlItem = new IDrawControl[controls.size()];
				for(i = 0;i < controls.size();i++)
				{
				   controlItem[i] = (IDrawControl)controls.elementAt(i);
				   controlItem[i].Draw(startX,startY+startPos + protectTop,sc);
				   // On the coupon screen the buttons follow the picture's actual height,
				   // recomputed for each control drawn, so the layout adapts once the image is
				   // known.
				   if(Type == COUPON) {
					   if (btn1 != null) btn1.yPos = img.yPos + img.ySize+10;
					   if (btn2 != null) btn2.yPos = btn1.yPos + btn1.ySize + 5;
				   }
				   // An active control is treated as an open ComboBox. It is redrawn with the band
				   // height as its cap, "Back" is drawn, and painting stops so nothing covers the
				   // open list.
				   if(controlItem[i].ActiveObject() == true)
				   {
					 ((ComboBox)controlItem[i]).Draw(startX,startY + startPos + protectTop,protectBottom - protectTop - 6,sc);
					 sc.setFont(fntLabel);sc.setColor(0x00FFFFFF);
					 sc.setClip(0,0,clientWidth,clientHeight);
					 sc.drawString("Back",startX + bck.getWidth() - sc.getFont().stringWidth("Back")-3,protectBottom + startY + 2,Graphics.LEFT | Graphics.TOP);
					 return;
				   }
				 }
				 // For a used coupon, the USED banner is drawn across the middle of the band, and
				 // deleteCoupon(false) removes the coupon from storage without rebuilding the
				 // screen.
				 if (cpUsed && Type == COUPON) {
					  int x=startX + (bck.getWidth() - sc.getFont().stringWidth("USED"))/2;
					  int y=protectTop +(protectBottom +protectTop)/2 ;
					  sc.setColor(0x00FFFFFF);
					  sc.fillRect(startX,y-3,bck.getWidth(),sc.getFont().getHeight()+6);
					  sc.setColor(0x000000);
					  sc.drawRect(startX,y-3,bck.getWidth(),sc.getFont().getHeight()+6);
					  sc.setColor(0x00FF0000);
					  sc.drawString("USED",x,y,Graphics.TOP | Graphics.LEFT);
					  deleteCoupon(false);
				}
				 if(scrl != null)
				 {
				    // Scroll percentage: test is how far the last control extends past the band.
				    // For example, a bottom of 400 in a 155 px band gives test 245, and startPos
				    // -98 gives pos 40. Zero is replaced by 1 to avoid dividing by zero.
				    int test = (controlItem[i-1].getYpos() + controlItem[i-1].getYsize()) - (protectBottom - protectTop); 
				    if(test == 0) test = 1;
				    scrl.pos = (-startPos)*100/test;
			        // The bar is drawn only when content reaches the band's height; pos is clamped
			        // to at most 100 and raised to 1 when negative.
			        if(controlItem[i-1].getYpos() + controlItem[i-1].getYsize() - (protectBottom - protectTop) >= 0)
			        {
				      if(scrl.pos > 100) scrl.pos = 100;
					  if(scrl.pos < 0)   scrl.pos = 1;
					  scrl.Draw(0,0,sc);
			        }
				 }   
			     // Visibility flags are refreshed after drawing, so the next key press moves focus
			     // against what is actually on screen.
			     setControlVisiblity(controls);

			     
			    sc.setClip(0,0,clientWidth,clientHeight);
				try
				{
					// While a confirmation is pending its own Yes/No labels are drawn at the end
					// of paint, so the normal soft labels are skipped here.
					if (confirmation.equals(""))
				    {
						sc.setFont(fntLabel);
						sc.setColor(0x00FFFFFF);
						sc.drawString(this.leftCmd,startX + 3,protectBottom + startY + 2,0); 
						sc.drawString(this.rightCmd,startX + bck.getWidth() - sc.getFont().stringWidth(this.rightCmd)-3,protectBottom + startY + 2,Graphics.LEFT | Graphics.TOP);
						sc.drawString(middle,startX + (bck.getWidth() - sc.getFont().stringWidth(middle))/2,protectBottom + startY + 2,Graphics.LEFT | Graphics.TOP);
				    }
			    }catch(Exception e){e.printStackTrace();};	
			break;
			   case CANVAS_MAIN: //Main screen
				    sc.setFont(fntLabel);
				    sc.setColor(0x00FFFFFF);
					sc.drawString("Messages",startX + 3,protectBottom + startY + 2,0); 
				    sc.drawString("Exit",startX + bck.getWidth() - sc.getFont().stringWidth("Exit")-3,protectBottom + startY + 2,Graphics.LEFT | Graphics.TOP);
				    sc.setColor(0x00000000);

				    int newMedian = midleClip +10;

				    sc.drawLine(startX,protectBottom + startY,startX + bck.getWidth(),protectBottom + startY);
				    // The gap divides the full screen width, not the frame, into three equal
				    // spaces around two icons. A 176 px screen with 48 px icons gives a gap of
				    // (176-96)/3=26.
				    int gapSize = (getWidth() - mprofile.getWidth()*2) / 3;
				    int nused = 50*bck.getWidth()/100;
				    int pad2 = 2;
					int firstY2 = startY + newMedian - (pad2 + mprofile.getHeight());
					int secondY2 = startY+ newMedian + pad2;
				    
				    if(rows == 1)
				      yoffset = -(pad2 + mprofile.getHeight());//first 0 offset of midleClip
				    else
				      yoffset = pad2;
				    // Grid cells in reading order are search, profile, bulletins and friends.
				    // Their labels, title[0] to title[3], are chosen by tPos+(rows-1)*2.
				    sc.drawImage(search,startX + gapSize,firstY2,Graphics.TOP | Graphics.LEFT);
				    sc.drawImage(mprofile,startX + gapSize*2 + mprofile.getWidth(),firstY2,Graphics.TOP | Graphics.LEFT);
				    sc.drawImage(friends,startX + gapSize*2 + mprofile.getWidth(),secondY2,Graphics.TOP | Graphics.LEFT);
				    sc.drawImage(bulletins,startX + gapSize,secondY2,Graphics.TOP | Graphics.LEFT);
				    
				    
				    sc.setColor(0x00FFFFFF);
			    	// Highlight frame around the selected cell, whose x is
			    	// startX+gap+tPos*(gap+iconWidth); the top or bottom row comes from yoffset.
			    	sc.drawLine(startX + gapSize + tPos*(gapSize + mprofile.getWidth()),startY + newMedian + yoffset - 2,startX + gapSize + tPos*(gapSize + mprofile.getWidth()) + mprofile.getWidth(),startY + newMedian + yoffset - 2);
			    	sc.drawLine(startX + gapSize + tPos*(gapSize + mprofile.getWidth()),startY + newMedian + yoffset + mprofile.getHeight(),startX + gapSize + tPos*(gapSize + mprofile.getWidth()),startY + newMedian + yoffset - 2);
			    	sc.setColor(0x00000000);
			    	sc.drawLine(startX + gapSize + tPos*(gapSize + mprofile.getWidth()),startY + newMedian + yoffset + mprofile.getHeight(),startX + gapSize + tPos*(gapSize + mprofile.getWidth()) + mprofile.getWidth(),startY + newMedian + yoffset + mprofile.getHeight());
			    	sc.drawLine(startX + gapSize + tPos*(gapSize + mprofile.getWidth()) + mprofile.getWidth(),startY + newMedian + yoffset - 2,startX + gapSize + tPos*(gapSize + mprofile.getWidth()) + mprofile.getWidth(),startY + newMedian + yoffset + mprofile.getHeight());
			    	sc.setColor(0x00000000);
			    	sc.drawRect(startX,startY,bck.getWidth(),bck.getHeight());
					sc.setFont(fntLabel);
					infoLineX = (bck.getWidth() - sc.getFont().stringWidth(title[tPos+(rows-1)*2]))/2;
					sc.setColor(0x00FFFFFF);
					sc.setFont(fntInfo);String tTitle = title[tPos+(rows-1)*2];
					// Only the third label (title[2]) gets the new-comment count appended, e.g.
					// "3. Bulletins(2)" when NetManager.newComments is 2.
					if (tTitle.equals(title[2])&&(NetManager.newComments>0)){
						tTitle = tTitle + "("+ NetManager.newComments + ")";}
					sc.drawString(tTitle,startX + infoLineX,startY + infoLineY,Graphics.TOP | Graphics.LEFT);
					String hello = "Hello, "+ Startlet.netManager.userName +" !";
					int helloPos = startX + (bck.getWidth() - fntInfo.stringWidth(hello))/2;
					sc.drawString(hello,helloPos,startY + 2*infoLineY,Graphics.TOP | Graphics.LEFT);
				 break;
			// Bulletin and message screens share one path: title, clipped controls, an optional
			// scroll bar, and both soft labels with no centre label.
			case CANVAS_BULLETIN_LIST: //Bullettin list screen
			case CANVAS_BULLETIN_POST:  //Bullettin post screen
			case CANVAS_BULLETIN_VIEW :
			case CANVAS_PM_LIST  :
			case CANVAS_PM_POST :
			case CANVAS_PM_VIEW:
			sc.drawString(this.titleInfo,startX + infoLineX,startY + infoLineY,Graphics.TOP | Graphics.LEFT);
			sc.setClip(startX,startY + protectTop + 1,bck.getWidth(),protectBottom - protectTop - 2);
				clientBottom = protectTop + protectBottom;
				
				controlItem = new IDrawControl[controls.size()];
				for(i = 0;i < controls.size();i++)
				{
				   controlItem[i] = (IDrawControl)controls.elementAt(i);
				   controlItem[i].Draw(startX,startY+startPos + protectTop,sc);
				}
    
				try
				{
					if(scrl != null)
					{
					    // Same scroll percentage as the default path. Here it sits inside a try,
					    // so a screen with no controls (i is 0) draws no bar instead of failing.
					    int test = (controlItem[i-1].getYpos() + controlItem[i-1].getYsize()) - (protectBottom - protectTop); 
					    if(test == 0) test = 1;
					    scrl.pos = (-startPos)*100/test;
				        if(controlItem[i-1].getYpos() + controlItem[i-1].getYsize() - (protectBottom - protectTop) >= 0)
				        {
					      if(scrl.pos > 100) scrl.pos = 100;
						  if(scrl.pos < 0)   scrl.pos = 1;
						  scrl.Draw(0,0,sc);
				        }
					 } 
			   }catch(Exception e){}

				 setControlVisiblity(controls);
				 
				 sc.setClip(0,0,clientWidth,clientHeight);
				try
				{    
				    sc.setFont(fntLabel);sc.setColor(0x00FFFFFF);
				    sc.drawString(this.leftCmd,startX + 3,protectBottom + startY + 2,0); 
				    sc.drawString(this.rightCmd,startX + bck.getWidth() - sc.getFont().stringWidth(this.rightCmd)-3,protectBottom + startY + 2,Graphics.LEFT | Graphics.TOP);
				    
			    }catch(Exception e){};

			break;
			case CANVAS_MY_PROFILE: //MY_PROFILE
			{
				String name = ((Person)data).getName();
				try
				{ 
				   // Shortens the name until it fits 80% of the frame width. Each pass drops the
				   // last two characters and adds ".", so "Alexander" becomes "Alexand.", then
				   // "Alexan.".
				   while(sc.getFont().stringWidth(name) > bck.getWidth()*8/10) 
				   {
					   name = name.substring(0,name.length()-2);
					   name+=".";
				   }
				}catch(Exception e){};
				infoLineX = (bck.getWidth() - sc.getFont().stringWidth(name))/2;
				sc.drawString(name,startX + infoLineX,startY + infoLineY,Graphics.TOP | Graphics.LEFT);
				sc.setFont(fntInfo);
			    sc.setFont(fntLabel);sc.setColor(0x00FFFFFF);
			    sc.drawString("Back",startX + bck.getWidth() - sc.getFont().stringWidth("Back")-3,protectBottom + startY + 2,0);
			    // Re-set on every paint, so the profile always has the options/back soft-key pair
			    // regardless of how it was built.
			    leftSoft = OPTIONS;rightSoft = COMMAND_BACK;
			   
				sc.setClip(startX,startY + protectTop + 1,bck.getWidth(), protectBottom - protectTop - 2);
					
				clientBottom = clientHeight - protectTop - (clientHeight - protectBottom);
				controlItem = new IDrawControl[controls.size()];
				// The picture arrives asynchronously. Once getPicture returns an image it replaces
				// the placeholder, and the header stack (label, stop light, mood) moves below it.
				Image picture = ((Person)data).getPicture();
				if(picture != null)	
				  img.setImage(picture);
				if (img != null) {
					this.lab.yPos=img.yPos + img.ySize + 5; 
					stp.yPos=this.lab.yPos + this.lab.ySize; 
					md.yPos=stp.yPos + stp.ySize + 5;
					}
						
				for(i = 0;i < controls.size();i++)
				{
				   controlItem[i] = (IDrawControl)controls.elementAt(i);
				   // Each button goes 10 px under the previous control. On other people's profiles
				   // only the post buttons (for friends) and "Private message" are drawn; they are
				   // only built for those profiles.
				   if(controlItem[i] instanceof Button)
				   {
					   ((Button)controlItem[i]).setYPos(controlItem[i-1].getYpos()+ controlItem[i-1].getYsize() + 10);
					   if(!myProfile)
					   {
						   if(((((Button) controlItem[i]).getText().equals("Post photo")) || (((Button) controlItem[i]).getText().equals("Post ABC"))))
						   {	 
							 if (((Person)data).isFriend() == true ) { 
							 controlItem[i].Draw(startX,startY + startPos + protectTop,sc); 
							 }
						   }
						   if(((Button) controlItem[i]).getText().equals("Private message"))
						   {
							   controlItem[i].Draw(startX,startY + startPos + protectTop,sc); 
						   }
					   }
				   }				   else
				      controlItem[i].Draw(startX,startY + startPos + protectTop,sc);


				   // Chains the layout: a following TextArea goes 7 px and an indented author link
				   // (xPos 3) goes 5 px under the control just drawn, so comments stack whatever
				   // their heights.
				   if ( i+1 < controls.size()) 
				   {
					   if ( (controls.elementAt(i+1) instanceof TextArea)) 
					   {
						   TextArea area = (TextArea)controls.elementAt(i+1);
						   area.yPos = controlItem[i].getYpos() + controlItem[i].getYsize() + 7;
					   }
					   if ((controls.elementAt(i+1) instanceof Link)&&(((Link)controls.elementAt(i+1)).xPos==3)) 
					   {
						   ((Link)controls.elementAt(i+1)).yPos = controlItem[i].getYpos() + controlItem[i].getYsize() + 5;
					   }
				   }
				   
				 }
				  // Unlike the other paths, pos is not raised when negative here, and scrl must
				  // exist, which the profile constructor guarantees.
				  int test = (controlItem[i-1].getYpos() + controlItem[i-1].getYsize()) - (protectBottom - protectTop); 
				  if(test == 0) test = 1;
				  scrl.pos = (-startPos)*100/test;
				  if(controlItem[i-1].getYpos() + controlItem[i-1].getYsize() - (protectBottom - protectTop) >= 0)
				  {
					  if(scrl.pos > 100) scrl.pos = 100;
					  scrl.Draw(0,0,sc);
				   }
				  
				 setControlVisiblity(controls);
				 
				 // Without a picture, and while netManager is idle, command 'i' is run for this
				 // person and paint returns early. The picture shows on a later paint, once
				 // getPicture is non-null.
				 if (!Startlet.netManager.isBusy() && ((Person)data).getPicture() == null)
				 {
				   Startlet.netManager.Execute('i',data,CANVAS_FRIENDS,true);
				   return;
				 }
				 
			break;
			}

			case CANVAS_FRIENDS_TOP:
			{
				//Top 8 screen
				list.ySize=protectBottom - protectTop - 15;
				sc.drawString(this.titleInfo,startX + infoLineX,startY + infoLineY,Graphics.TOP | Graphics.LEFT);
				int posit2=infoLineY;
				// A "Top 8" heading is shown only in the photo or ABC comment flows.
				if (commentPhoto || commentABC) {
					String top8 = "Top 8";
					int topPos = startX + (bck.getWidth() - fntInfo.stringWidth(top8))/2;
					sc.drawString(top8,topPos,startY + posit2*2,Graphics.TOP | Graphics.LEFT);
				}
				
				sc.setFont(fntLabel);sc.setColor(0x00FFFFFF);
				sc.drawString("All",startX + 3,protectBottom + startY + 2,0); 
				sc.drawString("Back",startX + bck.getWidth() - sc.getFont().stringWidth("Back")-3,protectBottom + startY + 2,0); 

							
				leftSoft=COMMAND_VIEW_ALL;rightSoft = COMMAND_BACK;
				sc.setClip(startX,startY + protectTop + 1,bck.getWidth(),protectBottom - protectTop - 2);
				controlItem = new IDrawControl[controls.size()];
				for(i = 0;i < controls.size();i++)
				{
				   controlItem[i] = (IDrawControl)controls.elementAt(i);
				   controlItem[i].Draw(startX,startY+posit2+startPos + protectTop,sc);
				}
				break;
			}

			case CANVAS_FRIENDS: //FRIENDS_LIST
			{
			    list.ySize=protectBottom - protectTop - 15;
			    
			    sc.drawString(this.titleInfo,startX + infoLineX,startY + infoLineY,Graphics.TOP | Graphics.LEFT);
				int posit=infoLineY;
				
				// For page 2 of 95 people at 40 per page, with endPage 3, this gives "41 - 80 of
				// 95"; on page 3 the end is numPers, giving "81 - 95 of 95".
				int pageOffset = (currentPage-1)*numPerPage;
				int first = (currentPage-1)*numPerPage+1;
				int last = pageOffset + numPerPage;
				if (currentPage == endPage) last = numPers;
				
				String friendsInterval = null;
				int topPos=0;
				if (commentABC||commentPhoto) {
					friendsInterval = "Friends "+first+" - "+last;
					topPos = startX + (bck.getWidth() - fntInfo.stringWidth(friendsInterval))/2;
				} else{
					friendsInterval = ""+first+" - "+last+" of "+ numPers;
					topPos = startX + (bck.getWidth() - fntInfo.stringWidth(friendsInterval))/2;
				}
				if (!searchList) {
					sc.drawString(friendsInterval,topPos,startY + posit*2,Graphics.TOP | Graphics.LEFT);
				} 
				sc.setFont(fntLabel);sc.setColor(0x00FFFFFF);
				System.out.println("_______________________SEARCH = "+searchList);
				// In search results the range line and the "Search" label are hidden. The left
				// soft handler also ignores COMMAND_SEARCH while searchList is true.
				if (!searchList) 
					sc.drawString("Search",startX + 3,protectBottom + startY + 2,0); 
				sc.drawString("Back",startX + bck.getWidth() - sc.getFont().stringWidth("Back")-3,protectBottom + startY + 2,0); 
				
				leftSoft=COMMAND_SEARCH;rightSoft = COMMAND_BACK;
				sc.setClip(startX,startY + protectTop + 1,bck.getWidth(),protectBottom - protectTop - 2);
				controlItem = new IDrawControl[controls.size()];
				for(i = 0;i < controls.size();i++)
				{
				   controlItem[i] = (IDrawControl)controls.elementAt(i);
				   controlItem[i].Draw(startX,startY+startPos+posit + protectTop,sc);
				}    
				break;
			}
			
	        }
			
			if(confirmation.equals("") != true)
			{
				sc.setFont(fntLabel);
				// The dialog is three lines high and centred in the band, with the question on the
				// middle line. The soft labels become Yes (left) and No (right), matching the
				// -6/-7 handling in keyPressed.
				int yCon = startY + protectTop + (protectBottom - protectTop - sc.getFont().getHeight()*3)/2;
				sc.setColor(0x00C2D8FF);
				sc.fillRect(startX + 5,yCon,bck.getWidth() - 10,sc.getFont().getHeight()*3);
				sc.setColor(0x000000);
				sc.drawRect(startX + 5,yCon,bck.getWidth() - 10,sc.getFont().getHeight()*3);
				sc.drawString(confirmation,startX + (bck.getWidth() - sc.getFont().stringWidth(confirmation))/2,yCon + sc.getFont().getHeight(),0);
				sc.setColor(0x00FFFFFF);
				sc.drawString("Yes",startX + 3,protectBottom + startY + 2,0); 
				sc.drawString("No",startX + bck.getWidth() - sc.getFont().stringWidth("NO")-3,protectBottom + startY + 2,Graphics.LEFT | Graphics.TOP);
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Tells each control whether it lies inside the band at the current scroll offset.
	 * setControlUp and setControlDown only move focus to controls marked visible.
	 */
	private void setControlVisiblity(Vector aControls)
	{
		IDrawControl[] controlItem = new IDrawControl[aControls.size()];
		for(int i = 0;i < aControls.size();i++)
		{
			controlItem[i] = (IDrawControl)aControls.elementAt(i);
			controlItem[i].checkVisibleOnClip(protectTop,protectBottom, (startPos + protectTop));
		}
	}
	
	/**
	 * Runs the selected entry's action for the main grid and the two friend lists; other screen
	 * types do nothing here.
	 */
	private void actionFire()
	{
		switch (Type) {
		case CANVAS_MAIN :
			
		    if(title[tPos+(rows-1)*2] == title[3])
		    {//Top 8 list
		    	commentPhoto = false;
				commentABC = false;
				sendPrivateMessage = false;
		    	friendsTop = true;
				// The top list is loaded from the first page through command 'f', with all three
				// comment and message flags cleared.
				Startlet.netManager.itemID = "0";
				Startlet.netManager.Execute('f',null,CANVAS_MAIN,false);
		    }
		    if(title[tPos+(rows-1)*2] == title[1])
		    {//Me
		    	myProfile = true;
		    	commentPhoto = false; //Disable post photo from myprofile
		    	// The user's own profile is loaded with command 'd', and the new-comment counter
		    	// is reset because the comments are about to be viewed.
		    	Startlet.netManager.itemID = Startlet.netManager.id;
		    	NetManager.newComments=0;
		    	Startlet.netManager.Execute('d',new Integer(0),CANVAS_MAIN,false);
			}
		    if(title[tPos+(rows-1)*2] == title[2])
		    {//Bulletins
		    	Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_BULLETIN_INITIAL,null,""));
		    } 
		    if(title[tPos+(rows-1)*2] == title[0])
		    {//Comment
		    	Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_COMMENT,null,""));
		    }
            break;
		case CANVAS_FRIENDS:			
				if(titleData != "ToDo")
				{
					// A Person row records the friend's id. A String row is a paging entry:
					// "previous" and "next" move the page within 1..endPage and leave search mode.
					// These string comparisons are by reference.
					if(list.Action() instanceof Person)
					{   
						friendsListType = 2;
						currentFriendID = ((Person)list.Action()).getUserID();
						Startlet.netManager.itemID = currentFriendID;
						System.out.println("currentFriendID = "+currentFriendID);
					}
					else if (list.Action() instanceof String) {
						friendsListType = 6;
						currentFriendID = (String)list.Action();
						if ((currentFriendID=="previous")&&(currentPage!=1)) {currentPage--;}
						else if ((currentFriendID=="next")&&(currentPage!=endPage)) {currentPage++;}
						searchList = false;
					}
					// The active flow decides the next step for a person row: 'q' for comments
					// (ABC first prepares the TextBox), the message editor for private messages,
					// or 'd' to open the profile. A paging row reloads the list.
					if (commentPhoto && titleData.equals("Send To:"))
					{
						if (friendsListType==2){
							Startlet.netManager.Execute('q',""+currentFriendID,CANVAS_MAIN,false);
						} else 
						if (friendsListType==6) {
									 Startlet.netManager.itemID = "0";
									 Startlet.netManager.Execute('f',null,CANVAS_MAIN,false);
						}
					} else
					if (commentABC && titleData.equals("Send To:"))
					{
						if (friendsListType==2) 
						{
							txt = new TextBox("Post comments (235char)","",235,TextField.ANY);
							txt.addCommand(new Command("Send",Command.OK,1));
							txt.addCommand(new Command("Back",Command.BACK,1));
							txt.setCommandListener(this); 
							Startlet.netManager.Execute('q',""+currentFriendID,CANVAS_MAIN,false);
						} else 
						    if (friendsListType==6) {
							Startlet.netManager.itemID = "0";
							Startlet.netManager.Execute('f',null,CANVAS_MAIN,false);
						}
					} else 
						if (sendPrivateMessage) 
						{
							if (friendsListType==2) {
								commentABC = false;
								commentPhoto = false;
								sendPrivateMessage = true;
								Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_PM_POST,null,""));

							}else if (friendsListType==6) {
								Startlet.netManager.itemID = "0";
								Startlet.netManager.Execute('f',null,CANVAS_MAIN,false);
							}
						}
						else
							if (friendsListType==2){

								Startlet.netManager.Execute('d',""+currentFriendID,friendsListType,false);
							} else 
								if (friendsListType==6) {
									Startlet.netManager.itemID = "0";
									Startlet.netManager.Execute('f',null,CANVAS_MAIN,false);
								}
					
				}else
				{
					Startlet.netManager.Execute('D',list.Action(),CANVAS_MAIN,false);
				}
	            
			break;
		case CANVAS_FRIENDS_TOP:
				if(titleData != "ToDo")
				{
					// Top-list rows are always people, so the result is cast without a check;
					// there are no paging rows here.
					currentFriendID = ((Person)list.Action()).getUserID();
					Startlet.netManager.itemID = currentFriendID;
					if (commentPhoto && titleData.equals("Send To:"))
					{
						Startlet.netManager.Execute('q',""+currentFriendID,CANVAS_MAIN,false);
					} else
					if (commentABC && titleData.equals("Send To:"))
					{
						txt = new TextBox("Post comments (235char)","",235,TextField.ANY);
						txt.addCommand(new Command("Send",Command.OK,1));
						txt.addCommand(new Command("Back",Command.BACK,1));
						txt.setCommandListener(this); 
						Startlet.netManager.Execute('q',""+currentFriendID,CANVAS_MAIN,false);
					} else 
					if (sendPrivateMessage) 
					{
						commentABC = false;
						commentPhoto = false;
						sendPrivateMessage = true;
						Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_PM_POST,null,""));
					}
					else
					{
						Startlet.netManager.Execute('d',""+currentFriendID,CANVAS_MAIN,false);
					}
				}else
				{
					Startlet.netManager.Execute('D',list.Action(),CANVAS_MAIN,false);
				}
			break;
		}	
	}
	
	/**
	 * Several independent blocks run one after another, selected by Type or canvType. Camera,
	 * lists, comment choice, number shortcuts, focus navigation, the main grid and the soft keys
	 * can all react to one key, and the screen is repainted at the end.
	 */
	protected void keyPressed(int keyCode) {
		System.err.println("!keyCode:"+keyCode);
		int gameCode = getGameAction(keyCode);
		//Camera
		if (Type == CAMERA )
		{
			//Camera Controls:
			switch (gameCode) 
			{
			case Canvas.FIRE:	
				// FIRE captures while the preview runs. Otherwise it discards the snapshot and
				// restarts the preview.
				if (camera_on) 
					{commandAction(new Command("Capture",Command.ITEM,1),null);
						  break;
					}
				icamera = null;
				this.startPlayer();
				this.repaint();
				break;
			}
			// The same left soft key code handled at the end of this method sends the snapshot,
			// but only once run() has marked it ready.
			if ((keyCode==-6)&&(imageReady)) {
				commandAction(new Command("SendTo",Command.ITEM,1),null);
				
			}
		}
			//NAVIGATION FOR Camera END 
			
		//NAVIGATION FOR LISTLIST
		
		if( Type == CANVAS_FRIENDS || Type == CANVAS_FRIENDS_TOP) {
			friendsTop=false;	
			switch (gameCode) 
			{
			case Canvas.FIRE:	
				actionFire();
				
			break;	
			case Canvas.UP:
				// Up and down wrap around the list: up from row 0 goes to the last row, and down
				// past the last row returns to 0.
				list.selected--;
				if(list.selected < 0) list.selected = list.itemCount-1;
			break;
			case Canvas.DOWN:
				list.selected++;
				if(list.selected >= list.itemCount) list.selected = 0;
			break;
			}
			this.repaint();
		}
		//END FOR LIST
		
		if(Type == CANVAS_COMMENT) {	
				switch (gameCode) 
				{
			case Canvas.FIRE:
				//Selection action for Comment
				if (titleCommentFirst) {
				  commentPhoto = true;
				  commentABC = false;
				  sendPrivateMessage = false;
				}
				else
				{
					commentPhoto = false;
					commentABC = true;
					sendPrivateMessage = false;
				}
				Startlet.netManager.itemID = "0";
				friendsTop = true;
				Startlet.netManager.Execute('f',null,CANVAS_MAIN,false);
			break;
			case Canvas.UP:
				// With only two options, up and down both just toggle the choice.
				titleCommentFirst = ! titleCommentFirst;
			break;	
			case Canvas.DOWN:
				titleCommentFirst = ! titleCommentFirst;
			break;	
				}
				this.repaint();
		}
		if (Type == CANVAS_BULLETIN_INITIAL || Type == CANVAS_PM_INITIAL) {
			switch(keyCode) {
			case '1':
				btn1.focused = true;
				btn2.focused = false; 
				// Keys '1' and '2' focus the matching button and fire it through commandAction's
				// focus-based switch, then return without a repaint.
				commandAction(new Command("",Command.ITEM,1),null);
				return;
			case '2':
				btn1.focused = false;
				btn2.focused = true;
				commandAction(new Command("",Command.ITEM,1),null);
				return;
			}
		}
		// Generic focus navigation for all control-list screens. The camera screen is excluded
		// even though its canvType is DEFAULT.
		if((canvType == CANVAS_MY_PROFILE)||(canvType == CANVAS_PM_VIEW)||(canvType == CANVAS_BULLETIN_VIEW)||(canvType == CANVAS_PM_POST)||(canvType == CANVAS_PM_LIST)||(canvType == CANVAS_BULLETIN_POST)||(canvType == CANVAS_BULLETIN_LIST)||(canvType == CANVAS_DEFAULT && Type != CAMERA)) 
		{
			
			try
			{
			  if(controls.size() > 0)
			  {
			    try
			    {  
					// An open ComboBox takes every key, so arrows move inside its list instead of
					// between controls. Errors while finding the focused control are ignored.
					if(canvType == CANVAS_DEFAULT && ((IDrawControl)controls.elementAt(getFocused())).ActiveObject() && (controls.elementAt(getFocused()) instanceof ComboBox))
					{ 
						((ComboBox)controls.elementAt(getFocused())).keyPressed(keyCode,gameCode);
						this.repaint();
						return;
					}
			    }catch(Exception e){}; 	
			  }
			  
			}catch(Exception e){e.printStackTrace();};
			
			switch (gameCode) 
			{
			case Canvas.UP:
				System.out.println("UP");
				if(Type == CANVAS_COMMENT) return;
				if(Type == COUPON && cpUsed) return;
				// When no visible control above can take focus and the top is not yet shown, the
				// view scrolls by two text lines (30 px with a 15 px font), stops at 0, and focus
				// is tried again.
				if((setControlUp() == false) && (isUpVisible() == false))
			    {
				   startPos+=fnt.getHeight()*2;
				   if(startPos > 0) startPos = 0;
				   setControlVisiblity(controls); 
				   setControlUp();
			    }
				
			break;
			case Canvas.DOWN:
				System.out.println("DOWN");
				if(Type == CANVAS_COMMENT) return;
				if(Type == COUPON && cpUsed || Type == CANVAS_COMMENT) return;
				if((setControlDown() == false) && (isDownVisible() == false))
				{		
				   // Same for down, with no lower bound here; scrolling stops once isDownVisible
				   // finds the last control on screen.
				   startPos-=fnt.getHeight()*2;
				   setControlVisiblity(controls); 
				   setControlDown();				
				}
			break;
			case Canvas.FIRE:
				if(Type == CANVAS_COMMENT) return;
				// A screen with no focusable control, such as a message view, has nothing to act on.
				if(getFocused() == -1) break;
				// A control whose Action returns a Displayable opens it as a new screen; on login,
				// focus then moves on to the next control.
				if(((IDrawControl)controls.elementAt(getFocused())).Action() instanceof Displayable)
				{
					Startlet.screenManager.pushScreen(((Displayable)((IDrawControl)controls.elementAt(getFocused())).Action()));
					if(Type == CANVAS_LOGIN)
					  setControlDown();	
					break;
				}else
				{
	               ((IDrawControl)controls.elementAt(getFocused())).Execute();
	               // On a profile, FIRE acts only when the focused control is active. A link with
	               // a non-empty id opens that person's profile in place of this one; the picture
	               // button and "Post photo" open the camera, and "Private message" opens the
	               // editor.
	               if(canvType == CANVAS_MY_PROFILE && ((IDrawControl)controls.elementAt(getFocused())).ActiveObject() == true)
	               {
	            	   if (controls.elementAt(getFocused()) instanceof Link) {
	            		   String linkID = ((Link)controls.elementAt(getFocused())).linkID;
	            		   if(linkID.equals("") == false)
	            		   {//Show another friend profile
	            			  
                              ((Person)data).clearMem();
                              // This profile's memory is cleared and the screen popped before the
                              // next profile loads, so profiles replace each other instead of
                              // piling up on the stack.
                              img = null;
	            			  Startlet.screenManager.popScreen();
	            			  System.gc();
	            			  Startlet.netManager.Execute('d',linkID, CANVAS_MAIN,false);
	            			  return;
	            		   }
	            	   }
	            	   else if(controls.elementAt(getFocused()) instanceof ImgButton)
	            		   Startlet.screenManager.pushScreen(new BaseCanvas(CAMERA,null,""));
	            	   else if (controls.elementAt(getFocused()) instanceof Button)
	            	   {
	            		   currentFriendID = Startlet.netManager.itemID;
	            		   Button tempButton = ((Button)controls.elementAt(getFocused()));
	            		   if (tempButton.getText().equals("Post photo")) {
	            			   Startlet.screenManager.pushScreen(new BaseCanvas(CAMERA,null,""));
	            		   } else if (tempButton.getText().equals("Private message"))
	            		   {
	            			   Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_PM_POST,null,""));
	            		   }
	            	   }
	               }
	               else if (canvType == CANVAS_BULLETIN_LIST) {
	                   int controlIndex = getFocused();
					   Object control   = controls.elementAt(controlIndex);
					   
					   if (control instanceof ScrollingLink) {

	                          ScrollingLink link = (ScrollingLink)control;
	                          // "m" links open the bulletin directly when its text is already
	                          // loaded; otherwise command 'B' fetches it. "a" links open the
	                          // author's profile.
	                          if (link.linkID.charAt(0) == 'm') {
		                           
		                          Bulletin bulletin = BulletinList.getInstance().getBulletinByID(link.linkID.substring(1));
		                          
		                          if (bulletin.getText()!=null) {
		                        	  Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_BULLETIN_VIEW,bulletin,""));
		                          }
		                          else  Startlet.netManager.Execute('B',bulletin,CANVAS_MAIN,false);
	              		   }else if (link.linkID.charAt(0) == 'a') {

			    	                  Startlet.netManager.Execute('d',(link.linkID.substring(1)),CANVAS_MAIN,false);
							} 
	                   } 
	               
	               } else if (canvType == CANVAS_PM_LIST) {

					     int controlIndex = getFocused();
						 Object control   = controls.elementAt(controlIndex);

						 if (control instanceof ScrollingLink) {

							     ScrollingLink link      = (ScrollingLink)control;
								 // The index after the one-letter prefix selects the message in
								 // this screen's data Vector, so this relies on data being the
								 // same Vector the links were built from.
								 PrivateMessage pm       = (PrivateMessage)((Vector)data).elementAt(Integer.parseInt(link.linkID.substring(1)));
								 if (link.linkID.charAt(0) == 'm') {
								  if (pm.getMessage()!=null) {
									 Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_PM_VIEW,pm,""));
							    }else  Startlet.netManager.Execute('P',pm,CANVAS_MAIN,false);
								 }else if (link.linkID.charAt(0) == 'a') {

					    	                  Startlet.netManager.Execute('d',""+pm.getIdOfAuthor(),CANVAS_MAIN,false);
									} 
			               } 
	               } 
	            }
				setControlVisiblity(controls);
				// When the focused ComboBox ended up outside the band, the view scrolls so its top
				// is at the band's top.
				if(((IDrawControl)controls.elementAt(getFocused())).getVisibleOnClip() == false && (controls.elementAt(getFocused()) instanceof ComboBox))
				{
					startPos = -((ComboBox)controls.elementAt(getFocused())).yPos;
				}
			break;
		   }
		}
		if (Type == CANVAS_MAIN)
		switch (gameCode) 
		{
		    case Canvas.UP:
				// Up and down both swap rows. Left and right walk the four cells in reading order
				// and wrap: left from the first cell goes to the last, and right from the last
				// goes to the first.
				if (rows==1) rows=2; else {rows=1;}
			break;
		    case Canvas.LEFT:
				tPos--;
				if((tPos < 0) && rows==1)
				{
					tPos = 1;
					rows = 2;
				}else if((tPos < 0) && rows==2) {tPos = 1; rows = 1;}
			break;
		    case Canvas.DOWN:
				if (rows==2) rows=1; else {rows=2;}
			break;
		     case Canvas.RIGHT:
				tPos++;
				if((tPos > 1) && rows==2)
				{
					tPos = 0;
					rows = 1;
				} else if ((tPos > 1) && rows==1) {tPos = 0; rows = 2;}
			break;
		    case Canvas.FIRE:
				actionFire();
    	    break;	
		}  

		switch(keyCode)
		{
		// Digit keys 1 to 4 select the matching cell directly and fire it, e.g. '3' is rows 2,
		// tPos 0, which is title[2].
		case '1':
			if(Type == CANVAS_MAIN)
			{
				rows=1;
				tPos = 0;
				actionFire();
			}
		break; 
		 case '2':
			if(Type == CANVAS_MAIN)
			{
				rows=1;
				tPos = 1;
				actionFire();
			}
		    break; 
		case '3':
			if(Type == CANVAS_MAIN){
				rows=2;
				tPos = 0;
				actionFire();
			}
		break; 
		case '4':
			if(Type == CANVAS_MAIN)
			{
				rows=2;
				tPos = 1;
				actionFire();
			}
		break; 
		case '5':
			if(Type == CANVAS_MAIN)
				Startlet.screenManager.pushScreen(new BaseCanvas(COUPON,null,""));
		break; 
		case '6':
			if(Type == CANVAS_MAIN)
				Startlet.netManager.Execute('D',null,CANVAS_MAIN,false);
		break; 
		case '0':
			if(Type == CANVAS_LOGIN)
				Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_SETNETWORK,null,""));
		break; 
		}

		switch(keyCode)
		{
			case -7: //right soft key
				// While a confirmation is pending, the right soft key just cancels it.
				if (confirmation.equals("")) {
				if(rightSoft == COMMAND_EXIT) 
					Startlet.quitApp();
				// Back stops any camera player and closes netManager before popping. Search mode
				// is kept only when leaving a profile or the message editor, so returning to the
				// results still shows them.
				if(rightSoft == COMMAND_BACK)
				{	stopPlayer();
                    Startlet.netManager.close();
					if (canvType != CANVAS_MY_PROFILE && canvType != CANVAS_PM_POST)
						{searchList=false;}
						Startlet.screenManager.popScreen();
					img = null;
					// A profile frees its person's memory when closed.
					if(Type == CANVAS_MY_PROFILE)
					{
						((Person)data).clearMem();
						img = null;
					}
					System.gc();
				}}else
				{
					confirmation = ""; this.repaint();
					return;
				}
			break;
			case -6: //left soft key
				// A pending confirmation takes priority: the left key answers yes and clears the
				// dialog before any other left-soft action is checked.
				if(confirmation.equals("") == false)
				{
					confirmYes(confirmation);
					confirmation = "";
					this.repaint();
					break;
				}
				if(leftSoft == LOGIN)
				   login();
				if(leftSoft == CANVAS_PM_INITIAL && canvType == CANVAS_MAIN) 
				{
					Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_PM_INITIAL,null,"")); 
					break;
				}
				// Post screens store their own Type in leftSoft, so "Post" goes through
				// commandAction's switch with an empty item command.
				if(leftSoft == Type && (canvType == CANVAS_BULLETIN_POST || canvType == CANVAS_PM_POST)){
					commandAction(new Command("",Command.ITEM,1),null);
					break;
				}
				if(leftSoft == COMMAND_SEARCH && canvType != CANVAS_MY_PROFILE && searchList==false) {
					try
					{
					 Startlet.screenManager.pushScreen(new BaseCanvas(CANVAS_SEARCH,null,"")); 
					}catch(Exception e){};
				}else 
				if(leftSoft == COMMAND_VIEW_ALL && canvType != CANVAS_MY_PROFILE)
				{
					//All friends list
					friendsTop=false;
					searchList = false;
					currentPage = 1;
					Startlet.netManager.itemID = "0";
					Startlet.netManager.Execute('f',null,CANVAS_MAIN,false);
				}
				if(leftSoft == 1 && (canvType == CANVAS_BULLETIN_LIST || canvType == CANVAS_PM_LIST) ) 
				{
					// On the bulletin and message lists, "Menu" pops two screens.
					Startlet.screenManager.popScreen(2,null); 
				}
		}
		
		this.repaint();
	}
	
	/**
	 * Acts on the dialog text: "Use coupon?" marks the current coupon used in storage, and "Delete
	 * coupon?" deletes it and rebuilds the coupon screen.
	 */
	private void confirmYes(String txt)
	{
		if(txt.equals("Use coupon?"))
		{
			cpUsed = true;// disable the use button for this coupon
			Vector v =Startlet.netManager.loadCoupons("VcelCoupon"+Startlet.netManager.getCouponID(NetManager.couponsSavedIdList[curentCoupon]));
			if(v != null) Startlet.netManager.SetCouponStatus(((Coupon)v.firstElement()).getCoupID(),0);
		}
		if(txt.equals("Delete coupon?"))
		{
			deleteCoupon(true);
		}
	}
	
	/**
	 * Removes the coupon at curentCoupon from storage. With repaint true it also resets couponShow
	 * and replaces this screen with a fresh coupon canvas; paint calls it with false so the screen
	 * is not rebuilt while drawing.
	 */
	private void deleteCoupon(boolean repaint)
	{
		Vector v = Startlet.netManager.loadCoupons("VcelCoupon"+Startlet.netManager.getCouponID(NetManager.couponsSavedIdList[curentCoupon]));
		if(v != null) Startlet.netManager.DelCoupon(((Coupon)v.firstElement()).getCoupID());
		if(repaint){
			NetManager.couponShow = 0;
			Startlet.screenManager.replaceScreen(new BaseCanvas(COUPON,null,""));
		}
	}
	
	// moves focus to the next focusable control that is visible
	private boolean setControlDown()
	{
		// Returns false when nothing has focus or no visible, focusable control follows, and
		// keyPressed then scrolls instead.
		int aFocus = getFocused();
		if(aFocus == -1)return false;
		for(int i = aFocus+1;i < controls.size();i++)
		{
			IDrawControl tempControl = (IDrawControl)controls.elementAt(i);
			if(tempControl.canFocused() && tempControl.getVisibleOnClip())
			{
				((IDrawControl)controls.elementAt(aFocus)).setFocused(false);
				tempControl.setFocused(true);
				return true;
			}
		}
		return false;
	}
	
	private boolean setControlUp()
	{
		int aFocus = getFocused();
		// Control 0 cannot move focus up, so a focus of 0 or -1 returns false straight away.
		if(aFocus < 1)return false;
		for(int i = aFocus-1;i >= 0;i--)
		{
			IDrawControl tempControl = (IDrawControl)controls.elementAt(i);
			if(tempControl.canFocused() && tempControl.getVisibleOnClip())
			{
				((IDrawControl)controls.elementAt(aFocus)).setFocused(false);
				tempControl.setFocused(true);
				return true;
			}
		}
		return false;
	}
	private boolean isDownVisible()
	{
		// Reports whether the last control is inside the band, meaning the view cannot scroll
		// further down. It needs a non-empty controls list.
		IDrawControl tempControl = (IDrawControl)controls.elementAt(controls.size()-1);
		if(tempControl.getVisibleOnClip() == true) return true;
		return false;
	}
	private boolean isUpVisible()
	{
		// Besides reporting whether the first control is inside the band, it resets startPos to 0
		// when it is negative, so reaching the top snaps the view back.
		IDrawControl tempControl = (IDrawControl)controls.elementAt(0);
		if(tempControl.getVisibleOnClip() == true)
		{
			if(startPos < 0) startPos = 0;
			return true;
		}   
		return false;
	}
	
	private int getFocused()
	{
		// Returns the index of the first focused control, or -1 when none is.
		for(int i = 0;i < controls.size();i++)
		{
			if( ((IDrawControl)controls.elementAt(i)).Focused() == true )
				return i;
		}
		return -1;// -1 focused control not found
	}

	private void login()
	{
		// Copies the field texts into netManager, saves or forgets them according to the checkbox,
		// and then starts command 'l'. This needs the login screen's login, passw and chBx
		// controls.
		Startlet.netManager.name = login.Text();
		Startlet.netManager.pass = passw.Text();
		saveLogin();
		Startlet.netManager.Execute('l',null, CANVAS_MAIN,false);
	}
	
	private void saveLogin() 
	{
		// The "remember me" state decides whether the credentials are stored or any stored copy is
		// removed.
		if(chBx.Checked())
		{
			Startlet.netManager.saveLoginData(Startlet.netManager.name,Startlet.netManager.pass);
		}else
		{
			Startlet.netManager.deleteLoginData();
		}
		
	}

    /**
     * Returns true only if the capture player was created, attached to this canvas and started.
     * Any failure along the way is caught and leaves the result false.
     */
    public boolean startPlayer() {
    	imageReady = false;
    	imageData = null;
		boolean res = false;
		// The preview box is 10/13 of the background width, with the same ratio again for height.
		// A 176 px background gives 135x103.
		VIDEO_W = bck.getWidth()*10/13;
		VIDEO_H = VIDEO_W*10/13;
		try {
			p = Manager.createPlayer("capture://video");
			p.realize();
		} catch (Exception ex) {
			ex.printStackTrace();
			p = null;
		}
		try {
			try 
			{
				video = (VideoControl)p.getControl("VideoControl");
			}catch (NullPointerException npe)
			{
				npe.printStackTrace();
			}
			video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
			
			try
			{
				video.setDisplayLocation(startX + (bck.getWidth() - VIDEO_W)/2,startY + protectTop + 5);
				video.setDisplaySize(VIDEO_W, VIDEO_H);
			}catch(MediaException me) 
			{
				// When the device rejects the position or size, the preview falls back to full
				// screen.
				try 
				{
					video.setDisplayFullScreen(true);
				} catch (MediaException me2) 
				{
					me2.printStackTrace();
				}
			}
			
			video.setVisible(true);
			p.start();
			camera_on = true;
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	
	public boolean stopPlayer() {
		camera_on = false;
		boolean result = false;
		// Does nothing unless both the player and its control exist, so calling it from Back on
		// screens without a camera only clears camera_on.
		if (p != null && video != null) {
			try {
				video.setVisible(false);
				p.stop();
				p.close();
				result = true;
			} catch (MediaException e) {
				e.printStackTrace();
			}
			p = null;
			video = null;
		}
		return result;
	}
	
	    
    /**
     * Nearest-neighbour scaling to the given width while keeping the aspect ratio: a 320x240
     * source at width 90 gives ph=67. Each target pixel is clipped to 1x1 and the source is drawn
     * shifted so source pixel (x*sw/width, y*sh/ph) lands on it; for x=45 that is source column
     * 160.
     */
    private Image scale(Image image,int width)
    {
    	int sw = image.getWidth();
        int sh = image.getHeight();
        int ph = width*sh/sw;
        Image temp = Image.createImage(width,ph);
        Graphics g = temp.getGraphics();
        for(int y = 0;y<ph;y++)
        {
            for(int x = 0;x<width;x++)
            {
                g.setClip(x,y,1,1);
                int dx = (x*sw/width);
                int dy = (y*sh/ph);
                g.drawImage(image,x-dx,y-dy,Graphics.LEFT|Graphics.TOP);
            }
        }
        // Returns an immutable copy of the mutable drawing surface.
        return Image.createImage(temp);
    }	
}
