/*
 * Runs a six-card scratch game screen: the player chooses a bet, asks for a new card, then reveals
 * the six faces one at a time, and any three matching faces are highlighted once the round
 * finishes. Pointer input is translated into key codes, so keyPressed and keyReleased handle all
 * input; they move focus between a four-button menu and six card buttons and run the menu actions
 * on release. sendRequest puts the screen into its waiting state and hands a request to the
 * network layer, while handleResponse parses a reply, fills the faces and balance, and moves the
 * state on. All game state lives in static fields shared by the instance methods and the static
 * helpers; paint redraws from it every frame and also closes the round. buildReply builds replies
 * locally in the same newcard-ok format as handleResponse reads, dealing random cards when playing
 * as guest.
 */
package game.action;

import framework.net.Network;
import java.util.Random;
import framework.net.Tokenizer;
import app.ui.AppCanvas;
import app.ui.Gfx;
import app.ui.Button;
import app.ui.Panel;
import app.ui.Screen;

import game.GameConfig;
import game.commands.ShowSceneAction;
import game.org.GameConstants;
import game.org.GameManager;

   public final class ScratchCard extends Screen {     
      /**
       * Bottom row of four buttons: index 0 runs NewGameCommand, 1 and 2 share one BetStepCommand,
       * and 3 shows the menu state. It is static so the static helpers can enable and select its
       * items.
       */
      protected static Panel menu;

      /**
       * Text of the last prize, built in handleResponse: empty for a zero prize, amountText for
       * values above 99999, otherwise centsText. It is copied into resultText when a round ends or
       * on refresh.
       */
      private static String cardCode="";

      /**
       * Balance value from the last reply, turned into GameConstants.startBalance when the round
       * ends or on refresh.
       */
      private static int cardValue=0;

      /**
       * betLabel is the displayed bet; resultText is the prize text shown in the status bar, cut
       * to six characters there.
       */
      public static String betLabel="",resultText="";

      /**
       * Re-read from the amount button's text on every idle tick; buildReply multiplies it by the
       * prize factor.
       */
      protected static int betAmount=500;

      /**
       * Bet values; a refresh-ok reply overwrites entries from the start, at most sixteen, and
       * relabels amountPage items from index 1 upward.
       */
      public static int[] betAmounts=new int[]{                                200,300,400,500,600,700,800,900,1000,1200,1400,1600,1800,2000,5000,10000            };        
       
      /**
       * 0 means idle, 1 means a request is outstanding (set by sendRequest), and 2 means a card
       * has been dealt and is being scratched (set on newcard-ok). Errors and failed requests
       * return it to 0.
       */
      private static int state=0;

      /**
       * While flashTimer is below 20, drawStatus draws the result window on even counts and
       * increments it, so starting from 0 gives ten blinks over twenty frames; 21 and 20 mean no
       * blink. animFrame counts the waiting dots.
       */
      private static int flashTimer=21,animFrame=0;

      /**
       * cardFaces holds each card's face frame, where 255 means no face frame is drawn; cardReveal
       * counts the three overlay frames played after a card is revealed, from 0 to 3.
       */
      private static int[] cardFaces=new int[]{                                255,255,255,255,255,255            },      
      cardReveal=new int[]{                                 0,0,0,0,0,0            };

      /**
       * Set per card by markRevealed and cleared on every new deal or refresh.
       */
      public static boolean[] cardRevealed=new boolean[]{                                false,false,false,false,false,false        };
      
      /**
       * Inset in pixels of the pulsing highlight rectangle, stepped through in order every
       * pulseDelay milliseconds.
       */
      private static int[] pulseSteps=new int[]{                                2,3,4,3            };
      
      private static int pulseIndex=0;
      
      /**
       * Set once drawCards finds three equal faces; it is cleared at the start of every reply.
       */
      public static boolean highlight=false;
      
      /**
       * Marks which cards get the pulsing rectangle while highlight is set.
       */
      private static boolean[] highlighted=new boolean[6];
      
      /**
       * Milliseconds between pulse steps, and the time of the last step.
       */
      private static long pulseDelay=100,pulseTime=0;

      /**
       * selected is the focused card index, or -1 when no card is focused; selectMode 1 sends
       * navigation to the menu and 0 sends it to the cards.
       */
      private static int selected=-1,selectMode=1;

      private static Panel cardMenu;

      /**
       * Chooses the local dealing path in buildReply, the request delay in sendRequest and the
       * balance text in drawStatus.
       */
      private static boolean guest=true; 
      
      /**
       * Created on first use inside buildReply.
       */
      private static Random rng=null;

      /**
       * Bet multiplier paid when the face with the same index appears three times; it is also the
       * pacing threshold used in buildReply.
       */
      private static int[] prizes=new int[]{1,2,5,10,20,50};

      /**
       * Set to 1 by a scripted demo step and raised by one for each paid triple; while it is 0,
       * tick keeps asking for a refresh.
       */
      private static int spinCount=0;

      /**
       * prizeCounts per face starts at 1 and grows with each payout, acting as the divisor in
       * buildReply's pacing; faceCounts is scratch space reset by each isValidCard call.
       */
      private static int[] prizeCounts=new int[]{1,1,1,1,1,1},faceCounts=new int[6];      

        /**
         * Builds the six card buttons and the four menu buttons and wires the menu actions; it
         * selects the first menu item so the selection marker has a target.
         */
        public ScratchCard()
        {                        
            // With GameManager.state at 0, keyPressed is not blocked and paint draws no dialog
            // overlay.
            if(AppCanvas.touchDevice)
                GameManager.state=0;
         
            cardMenu=new Panel(6);
                       
            // The card buttons sit at GameConfig.buttonPositions in the same 40 by 38 boxes that
            // drawCards paints and outlines.
            for(int i=0;i<6;i++){                
                Button item=new Button(0);
                
                item.width=40;
                
                item.height=38;
                
                item.align=20;                
                       
                cardMenu.add(item,GameConfig.buttonPositions[i][0],GameConfig.buttonPositions[i][1]);
            }                   
                        
            menu=new Panel(4);
                       
            menu.add(new Button(25),GameManager.softKeyX[0],152);
           
            menu.add(new Button(5),GameManager.softKeyX[1],152);
            
            menu.add(new Button(6),GameManager.softKeyX[2],152);
            
            menu.add(new Button(0),GameManager.softKeyX[3],152);
            
            // Item 3 is enabled here because updateButtons only ever toggles items 1 and 2.
            menu.items[3].enabled=true;
            
            menu.items[3].action=new ShowSceneAction(GameConstants.stateMenu);
            
            menu.items[0].action=new NewGameCommand(this);
            
            // Both bet buttons share one command; updateButtons disables one of them at either end
            // of the amount list.
            menu.items[1].action=menu.items[2].action=new BetStepCommand();
            
            menu.selectFirst();            
        }           

        /**
         * Redraws the whole screen from the static state each frame; the status bar and cards are
         * drawn for every state, with the waiting dots added in state 1 and the paytable added in
         * state 0.
         */
        public final void paint()
        {		
            Gfx.dirty=true;            
            
            // On short touch screens only a warning is drawn, and keyPressed likewise ignores
            // input in that case.
            if(AppCanvas.touchDevice&&(AppCanvas.instance.getHeight()<200)){
                GameScreen.paintKeypadWarning();
                
                return;
            }
        	
            // Resets translation and clip before drawing, because drawCards in state 1 narrows the
            // clip and the following frame would otherwise inherit it.
            Gfx.graphics.translate(-Gfx.graphics.getTranslateX(),-Gfx.graphics.getTranslateY());       
            Gfx.graphics.setClip(0,0,Gfx.width,Gfx.height);          

            if(GameConstants.scratchImage!=null)
                Gfx.graphics.drawImage(GameConstants.scratchImage,0,0,20);      	
                    	
            Gfx.graphics.drawImage(GameConstants.backgroundImage,0,0,20);  
            
            AppCanvas.paintOverlay();
            
            menu.paint();
            
            // The selection marker is drawn over the focused menu button only while focus is on
            // the menu.
            if(selectMode==1)
                Gfx.graphics.drawImage(Button.selectedImage,menu.positions[menu.selected][0]+(menu.items[menu.selected].width>>2),menu.positions[menu.selected][1],20);        
            
            switch(state) {
                case 0 :
                         drawStatus();
                   
                         drawCards();
                       
                       if(GameConstants.paytableImage!=null)
                         Gfx.graphics.drawImage(GameConstants.paytableImage,14,156,20);
                       
                         Gfx.graphics.setColor(255,0,0);
                       break;
                
                case 1 :
                      drawStatus();
                      
                      // Draws animFrame dots 12 pixels apart; the counter reaches 6, draws six
                      // dots, then wraps to 0, so the row grows from zero to six dots.
                      if(Network.delay>0) {
                        Gfx.graphics.translate(-Gfx.graphics.getTranslateX(),-Gfx.graphics.getTranslateY());       
                        Gfx.graphics.setClip(0,0,Gfx.width,Gfx.height);           
                        Gfx.graphics.drawImage(GameConstants.lowerBgImage,0,32,20);
                        
                        for(int i=0;i<animFrame;i++)
                            Gfx.graphics.drawImage(GameConstants.lowerDotImage,55+(i*12),40,0);
                        
                        if(animFrame++>=6)
                           animFrame=0;
                      }
                      
                     drawCards();
                   break;
                    
                   
                case 2 :                 
                    drawStatus();      
                    
                    drawCards();                
                    break;
            }
            
            // Any GameManager dialog is painted last so that it sits on top of the game.
            if(GameManager.state!=0)
                GameManager.paint();
        }     
        
        /**
         * Draws the balance at x 34, the bet at x 83 and the prize text at x 112, resetting
         * translation and clip first.
         */
        private static void drawStatus()
        {        	      	
            Gfx.graphics.translate(-Gfx.graphics.getTranslateX(),-Gfx.graphics.getTranslateY());  
            Gfx.graphics.setClip(0,0,Gfx.width,Gfx.height);
            
            // When a non-guest session is active, an empty string is drawn in place of the
            // balance.
            if(Network.sessionActive&&!guest)
                Gfx.drawString(10,"",34,46,3);
            else
                Gfx.drawString(17,Gfx.displayText(GameConstants.startBalance),34,46,3);

            Gfx.drawString(17,Gfx.displayText(betLabel),83,46,3);
            
            // The result window is drawn on even counts only, which produces the blink.
            if(flashTimer<20) {
                if(flashTimer%2==0){
                  Gfx.graphics.drawImage(GameConstants.windowImage,112,46,3); 
                }
                
                flashTimer++;
            }
            
            // The prize text is cut to six characters and a trailing point is removed: "12345.67"
            // becomes "12345." and then "12345", while "1234.56" becomes "1234.5".
            if(resultText.length()>0){
             String f=Gfx.displayText(resultText);

             if(f.length()>6)
                 f=f.substring(0,6);

             // drop a trailing decimal point left by the cut
             if(f.indexOf(".")==(f.length()-1))
                 f=f.substring(0,f.indexOf("."));
             	
             Gfx.drawString(17,f,112,46,3);
            }               
        }        
        
        /**
         * Paints every card as a cover, a face or a reveal frame, advances reveal animations and
         * the pulse, and closes the round once every card is fully revealed in state 2.
         */
        private static void drawCards()
        {           
            // While waiting, cards are clipped to the area below the dots strip so they do not
            // cover it.
            if(state==1)                            
                Gfx.graphics.setClip(GameConfig.buttonPositions[0][0],32+GameConstants.lowerBgImage.getHeight(),Gfx.width,Gfx.height);            
            
            // Stays true only if every card is revealed and has finished its three-frame overlay,
            // which gates the end of the round.
            boolean hasWon=true;
            
            for(int i=0;i<cardFaces.length;i++) {
                 if(cardRevealed[i]) {
                     if(cardFaces[i]!=255)
                         Gfx.drawFrame(18,cardFaces[i],GameConfig.buttonPositions[i][0],GameConfig.buttonPositions[i][1],20);
                     
                     // One overlay frame is drawn per paint over the face, so a revealed card
                     // animates for three frames before it counts as done.
                     if(cardReveal[i]<3) {
                         Gfx.drawFrame(16,cardReveal[i],GameConfig.buttonPositions[i][0],GameConfig.buttonPositions[i][1],20);
                        
                         hasWon=false;
                         
                         cardReveal[i]++;
                     }
                 }                        
                 else {                            
                    // Unrevealed cards show the cover frame with the label i+4, so the cards read
                    // 4 to 9.
                    Gfx.drawFrame(16,0,GameConfig.buttonPositions[i][0],GameConfig.buttonPositions[i][1],20);
                    
                    Gfx.drawString(11,""+(i+4),GameConfig.buttonPositions[i][0]+3,GameConfig.buttonPositions[i][1]+3,20);
                    
                    // The card marker is shown only on non-touch devices while focus is on the
                    // cards.
                    if((i==selected)&&!AppCanvas.touchDevice&&(selectMode==0))
                        Gfx.graphics.drawImage(Button.selectedImage,(GameConfig.buttonPositions[i][0]+20)+5,(GameConfig.buttonPositions[i][1]+19)+3,3);

                    hasWon=false;
                 }

                 if(highlight&&highlighted[i]){
                     Gfx.graphics.setColor(0xffff00);                     
                     
                     // The rectangle shrinks by twice the inset: with inset 3 it starts 3 pixels
                     // in and measures 34 by 32 inside the 40 by 38 box.
                     Gfx.graphics.drawRect(GameConfig.buttonPositions[i][0]+pulseSteps[pulseIndex],GameConfig.buttonPositions[i][1]+pulseSteps[pulseIndex],40-(pulseSteps[pulseIndex]<<1),38-(pulseSteps[pulseIndex]<<1));
                 }
            }            
               
            // The pulse advances at most once per pulseDelay, regardless of frame rate, and wraps
            // after the last step.
            if(highlight&&(pulseTime+pulseDelay)<System.currentTimeMillis()){
                pulseIndex++;
                  
                if(pulseIndex>=pulseSteps.length)
                    pulseIndex=0;
                
                pulseTime=System.currentTimeMillis();
            }
            
            // Ends the round: focus returns to the menu, button 0 gets type 25 back, the prize
            // text and new balance are shown, betting is re-enabled and state goes back to 0.
            if(hasWon&&(state==2)) {
                selected=-1;
                
                selectMode=1;
                
                menu.select(0,true);
                
                menu.items[0].type=25;
                
                resultText=cardCode;
                
                GameConstants.startBalance=Gfx.amountText(cardValue);
                
                GameScreen.setBetEnabled(true);
                
                // An empty balance text is shown as "0".
                if(GameConstants.startBalance.length()==0)
                    GameConstants.startBalance="0";               
                
                updateButtons();
                
                state=0;    
                
                // Sound, optional vibration and the blink play only when there is prize text, that
                // is when the prize was not zero.
                if(resultText.length()>0) {
                    flashTimer=0;
                
                    try{GameConstants.soundManager.play(1,1);}catch(Exception e){ }
                    
                    if((GameConstants.soundManager.isEnabled())&&(GameManager.vibration=="1")){
                        try{AppCanvas.display.vibrate(200);}catch(Exception ex){ }
                    }
                    
                    // Looks for three equal faces: for each i from 0 to 3 it marks i and its later
                    // matches, and stops at the second match. For faces 2,0,2,1,2,5, i=0 matches
                    // j=2 and j=4, so cards 0, 2 and 4 are highlighted. The first card of any
                    // triple has index 3 or less, so i below 4 covers every case.
                    for(int i=0;i<4;i++) {
                       for(int j=0;j<6;j++)
                          highlighted[j]=false;
                       
                        int m=0;                       
                        
                        highlighted[i]=true;
                        
                        for(int j=i+1;j<cardFaces.length;j++){
                            if(cardFaces[i]==cardFaces[j]){
                                m++;

                                highlighted[j]=true;                                        
                            
                                if(m>1){
                                    highlight=true;
                                    
                                    return;
                                }
                            }
                        }
                    }
                }
            }            
        }
        
        /**
         * While idle, a refresh is requested as long as spinCount is 0, and the bet fields are
         * re-synced from the amount button. sendRequest moves the state to 1, so no further
         * request goes out until a reply or failure returns it to 0.
         */
        public final void tick()
        {    	
            // The session flag is set on every tick; it feeds sendRequest's delay choice,
            // drawStatus and handleResponse's idle timer.
            Network.sessionActive=true;
            
            if((state==0)&&(spinCount==0))
                sendRequest("refresh");
            
            if(state==0){
                betAmount=Gfx.parseAmount(GameConstants.amountButton.text);
                
                betLabel=Gfx.amountText(betAmount);
                
                updateButtons();
            }
            
            AppCanvas.setFrameDelay(50);         
        }
        
        /**
         * Menu buttons are hit-tested before cards, and only the first hit is handled.
         */
        public final void pointerPressed(int x,int y)
        {
            int i=0;
            
            if((i=menu.hitTest(x,y))>-1)
            {
                handleMenuPress(menu,i);
                
                return;
            }
            
            if((i=cardMenu.hitTest(x,y))>-1)
            {
                handleMenuPress(cardMenu,i);
                
                return;
            }           
        }        
        
        public final void pointerReleased(int x,int y)
        {        
            int i=0;
            
            if((i=menu.hitTest(x,y))>-1)
            {
                handleMenuRelease(menu,i);
                
                return;
            }
            
            if((i=cardMenu.hitTest(x,y))>-1)
            {
                handleMenuRelease(cardMenu,i);
                
                return;
            }           
        }
        
        /**
         * Turns a press into a key code so touch and keys share one path: card i becomes 52+i, and
         * menu items 0 to 3 become 3, 50, 51 and 4.
         */
        private void handleMenuPress(Panel m,int i)
        {
            if(m==cardMenu){
                keyPressed(i+52);
                
                return;
            }
            
			if(m==menu)
			{
                m.select(i,true); 
				
                switch(i){					
                    case 0: keyPressed(3); break;
						
                    case 1: keyPressed(50); break;
						
                    case 2: keyPressed(51); break;
						
                    case 3: keyPressed(4); break;
				}
			}
        }
        
        /**
         * Uses the same code mapping as handleMenuPress, so every press is matched by a release
         * with the same code.
         */
        private void handleMenuRelease(Panel m,int i)
        {
            if(m==cardMenu){
                keyReleased(i+52);
                
                return;
            }
            
			if(m==menu)			
                switch(i){					
                    case 0: keyReleased(3); break;
						
                    case 1: keyReleased(50); break;
						
                    case 2: keyReleased(51); break;
						
                    case 3: keyReleased(4); break;
                }
        }
        
        /**
         * Presses only select and show buttons as pressed; actions run in keyReleased. Input is
         * ignored while a dialog is open or on short touch screens.
         */
        public final void keyPressed(int k)
        {
            if(GameManager.state!=0)
                return;
            
            if(AppCanvas.touchDevice&&(AppCanvas.instance.getHeight()<200))
                return;
            
            // Code 8 does nothing on press while a card is focused; the reveal happens on release.
            if(k==8) {
                if(selected>-1)
                    return;
                
                if(menu.items[menu.selected].enabled){
                    menu.setPressed(true);

                    return;
                }
            }                
                else
                    if(k==3||k==49){
                        menu.select(0,true);

                        menu.setPressed(true);                    
                        }
                else
                    if(k==50){
                        if(menu.items[1].enabled){
                            menu.select(1,true);                            
                    
                            menu.setPressed(true);  
                        }
                    }
                else
                    if(k==51){
                        if(menu.items[2].enabled){
                            menu.select(2,true);
                    
                            menu.setPressed(true);  
                        }
                    }
                else
                    if(k==4){
                        if(menu.items[3].enabled){
                            menu.select(3,true);         
                    
                            menu.setPressed(true);  
                        }
                    }
                else
                    if((k>51)&&(k<=57)) {
                        if((selected>-1)&&cardMenu.items[k-52].enabled) {
                            cardMenu.select(k-52,false);
                            
                            selected=cardMenu.selected;
                        }
                    }
        }        
        
        /**
         * Moves focus and runs actions on key release; the first release while a dialog is open
         * only closes it and is otherwise consumed.
         */
        public final void keyReleased(int k)
        {   
            if(GameManager.state!=0)
 			{                    
                GameManager.state=0;
               
 				return;
 			}

            menu.setPressed(false);
            
            // Codes 2 and 5 step the selection by -1 and +1 within the cards when they have focus,
            // otherwise within the menu.
            if(k==2) {
                if((selected>-1)&&(selectMode==0)){
                    cardMenu.move(-1);
                    
                    selected=cardMenu.selected;
                }
                else
                    menu.move(-1);
            }
                else
                    if(k==5) {
                        if((selected>-1)&&(selectMode==0)){
                            cardMenu.move(1);
                        
                            selected=cardMenu.selected;
                        }
                        else
                            menu.move(1);
                    }
                else
                    if(k==1) {
                        if(selected>-1){
                            if(selectMode==1){
                                selectMode=0;
                                
                                menu.items[menu.selected].focused=false;
                            }
                            else {
                                if(((selected==0)||(selected==1))||(selected==2))
                                    return;
                                
                                cardMenu.move(-3);
                                
                                selected=cardMenu.selected;
                                }
                            }
                    }
                else
                    if(k==6) {
                        if(selected > -1) {
                            if(selectMode==1)                        
                                return;
                                
                            if((selected==3)||(selected==4)||(selected==5)){                                
                                selectMode=1;
                                
                                menu.select(0,true);
                            }
                            else {
                                cardMenu.move(3);
                                
                                if(selected==cardMenu.selected) {
                                    selectMode=1;
                                    
                                    menu.select(0,true);
                                }
                                else
                                    selected=cardMenu.selected;
                                }
                            }
                    }
                else
                    if(k==8){
                        // With card focus, the focused card is revealed, the selection advances,
                        // and only then is the old index disabled; this works because selected
                        // still holds the revealed card until the last step.
                        if((selected>-1)&&(selectMode==0)) {                            
                            markRevealed(selected);
                            
                            cardMenu.move(1);
                                                        
                            cardMenu.items[selected].enabled=false;
                            
                            selected=cardMenu.selected;
                        }
                        else                            
                            if(menu.items[menu.selected].enabled)
                                menu.items[menu.selected].action.execute();
                
                return;
            }
                else                      
                    if(k==4){
                        // Item 3 runs without an enabled check, and focus returns to the menu.
                        menu.items[3].action.execute();
                        
                        selectMode=1;
                    }
                else
                    if(k==49||k==3){
                        if(menu.items[0].enabled)
                            menu.items[0].action.execute();                         
                    }
                else
                    if(k==50) {
                        if(menu.items[1].enabled)
                            menu.items[1].action.execute();
                    }
                else
                    if(k==51) {
                        if(menu.items[2].enabled)
                            menu.items[2].action.execute();
                    }                
                else
                    if((k>51)&&(k<=57)){
                        // This reveals selected, which the matching press set to card k-52, so the
                        // press must arrive before the release.
                        if((selected>-1)&&cardMenu.items[k-52].enabled){
                            markRevealed(selected);
                            
                            cardMenu.move(1);
                                                        
                            cardMenu.items[selected].enabled=false;
                            
                            selected=cardMenu.selected; 
                        }
                    }
        }
       
       /**
        * Does nothing outside state 2 or for a card that is already revealed, so repeated presses
        * cannot replay the sound.
        */
       private static void markRevealed(int i) {
           if((state==2)&&!cardRevealed[i]){
                cardRevealed[i]=true;
                            
                try{GameConstants.soundManager.play(2,1);}catch(Exception ex){ }
            }
       }
       
       /**
        * With fromHelp, restores the starting credits, resets the demo to step 1, selects and
        * marks the first bet amount and clears the result and the cards. It then always runs
        * GameScreen's action listener and shows the game state.
        */
       public static void reset(boolean fromHelp)
       {           
         if(fromHelp) {
             GameConstants.startBalance=GameConstants.startCredits;
             
             state=0;
            
             GameConstants.demoStep=1;
         
             GameConstants.amountPage.selectFirst();       
        
             GameConstants.amountPage.markCurrent(true);
        
             GameConstants.amountButton.text=((Button)GameConstants.amountPage.items[GameConstants.amountPage.selected]).text;
        
             betAmount=Gfx.parseAmount(GameConstants.amountButton.text);
        
             betLabel=Gfx.amountText(betAmount);
        
             updateButtons();
        
             highlight=false;
            
             flashTimer=20;
            
             resultText="";
        
             for(int i=0;i<6;i++)
                cardRevealed[i]=false;
        
             // Sets the type of the first main panel item back to 0.
             GameScreen.mainPanel.items[0].type=0;
         }
         
         GameScreen.actionListener.execute();

         AppCanvas.showScreen(GameConstants.stateGame); 
       }

       /**
        * Builds the request path, for example "scratch.aspx?spin5~~~refresh~"; a "newcard" request
        * also carries the bet, giving "...~newcard~500" when betLabel parses to 500.
        */
       public final void sendRequest(String URL)
       {
           String s=("scratch.aspx?spin5~~~"+URL)+"~";
           
           if(URL.equals("newcard")){
                s=""+s+Gfx.parseAmount(betLabel);
                
                // The waiting delay is 0 for a guest session and 3000 otherwise; paint only shows
                // the dots while it is positive.
                if(Network.sessionActive&&guest)
                    Network.delay=0;
                else
                    Network.delay=3000;
           }
           
           // State 1 is set before the request so paint shows the waiting view; if the request
           // throws, the state goes straight back to 0.
           state=1;
                      
           try{Network.connection.request(s,this);}catch(Exception ex){ state=0; }
       }

       /**
        * Parses a reply whose first token ends in "ok" or names an error, updates the cards,
        * balance and buttons, and sets the state. A NumberFormatException from any numeric token
        * aborts it with the generic error.
        */
       public static void handleResponse(String response)
       {   	
           Tokenizer parser=new Tokenizer(response);

           response=parser.next();
           
           highlight=false;

           // Any first token not ending in "ok" is an error: the two known error tokens show the
           // server's next token as the message, and everything else shows the generic text.
           if(!"ok".equals(response.substring(response.length()-2,response.length()))) 
           {
               if(!"refresh-error".equals(response)&&!"newcard-error".equals(response))
               {
                   showError("Please check your phone compatibility and try to restart the game. If the problem is not solved, contact your game supplier.");
                   
                   state=0;
                   
                   return;
               }
               
               state=0;

               showError(parser.next());

               return;
           }

           try {
               // newcard-ok carries the balance, the prize, then six faces; this is the layout
               // that buildReply produces.
               if("newcard-ok".equals(response)){            
                   cardValue=Integer.parseInt(parser.next());

                   int l=Integer.parseInt(parser.next());

                   if(l==0)
                       cardCode="";
                   else
                       if(l>99999)
                           cardCode=Gfx.amountText(l);
                       else
                           cardCode=Gfx.centsText(l);
                   
                   for(int i=0;i<6;i++){	
                        cardFaces[i]=Integer.parseInt(parser.next());
                        
                        cardReveal[i]=0;
                        
                        cardRevealed[i]=false;
                   }

                   // Enters scratching: button 0 changes to type 26, all six card buttons are
                   // enabled, and focus moves to the first card.
                   state=2;
                   
                   menu.items[0].type=26;
                   
                   for(int j=0;j<6;j++)
                       cardMenu.items[j].enabled=true;                                                                                           
                   
                   cardMenu.selectFirst();
                   
                   selected=cardMenu.selected;
                   
                   selectMode=0;
               
                   menu.items[menu.selected].focused=false;
                   }
               else
                   if("refresh-ok".equals(response)) {
                       int m=Integer.parseInt(parser.next());

                       // Values beyond the sixteen slots are still parsed so the following fields
                       // stay aligned.
                       for(int l=0;l<m;l++)
                           if(l<betAmounts.length) {
                                betAmounts[l]=Integer.parseInt(parser.next());

                                ((Button)GameConstants.amountPage.items[l+1]).text=Gfx.amountText(betAmounts[l]);
                           }
                       else
                                Integer.parseInt(parser.next());

                       cardValue=Integer.parseInt(parser.next());                           

                       int n=Integer.parseInt(parser.next());

                       if(n==0)
                           cardCode="";
                       else
                           if(n>99999)
                               cardCode=Gfx.amountText(n);
                           else
                               cardCode=Gfx.centsText(n);

                       for(int j=0;j<6;j++)	{
                           cardFaces[j]=Integer.parseInt(parser.next());
                                
                           cardReveal[j]=0;
                                
                           cardRevealed[j]=false;
                       }

                       betAmount=Gfx.parseAmount(GameConstants.amountButton.text);

                       // A zero balance is shown as "0" rather than passed through amountText.
                       if(cardValue==0)                           
                           GameConstants.startBalance="0";
                       else
                           GameConstants.startBalance=Gfx.amountText(cardValue);                           

                       betLabel=Gfx.amountText(betAmount);                        

                       resultText=cardCode;
                        
                       menu.items[0].type=25;

                       state=0;
                        
                       updateButtons();
                   }

            // Runs for any "ok" reply, so the new-card button becomes usable again.
            menu.items[0].enabled=true;
            
            if(!Network.sessionActive)
                GameManager.idleSince=System.currentTimeMillis();
            }   catch(NumberFormatException ex) {
                  state=0;

                  showError("Please check your phone compatibility and try to restart the game. If the problem is not solved, contact your game supplier.");                
                }                 
       }

       /**
        * Re-syncs the amount page selection, then enables both bet buttons except at the ends of
        * the list: at index 1 only item 1 stays enabled and focused, and at the last index only
        * item 2 does.
        */
       private static void updateButtons()
       {
           flushItems();
           
           if(GameConstants.amountPage.selected==1){
               menu.items[1].enabled=true;
               
               menu.items[2].enabled=false;
               
               menu.select(1,true);    
           }
           else
               menu.items[2].enabled=true;          
           
           if(GameConstants.amountPage.selected==(GameConstants.amountPage.count-1)){
               menu.items[1].enabled=false;
               
               menu.items[2].enabled=true;
               
               menu.select(2,true);                
           }
           else
               menu.items[1].enabled=true;
       }
       
       /**
        * Returns to idle, stops sound, resets the idle timer and panels, then shows a dialog with
        * texts[12] and the message, using the generic text for null.
        */
       public static void showError(String msg)
       {
           state=0;
           
           try{GameConstants.soundManager.stop();}catch(Exception e){ }          
           
           GameManager.idleSince=0;

           GameScreen.checkPanels();

           if(msg==null)
               msg="Please check your phone compatibility and try to restart the game. If the problem is not solved, contact your game supplier.";

           GameManager.showDialog(GameManager.texts[12],msg,GameScreen.actionListener);
           
           GameScreen.spinButton.type=0;           
       }

       /**
        * Builds a reply string locally. Demo steps 0 and the last step return a scripted command;
        * otherwise a guest gets a randomly dealt newcard-ok reply, while a non-guest gets a
        * scripted command with the scaled bet inserted.
        */
       public static String buildReply()
       {           
           if(guest) {               
               String response;               
               
               StringBuffer sb=new StringBuffer();                             
                
               // The scripted path for guests also sets spinCount to 1, which stops tick's refresh
               // requests and allows the smallest prize to be paid.
               if((GameConstants.demoStep==0)||(GameConstants.demoStep==(GameConstants.cardCommands.length-1))) {
                   sb.append(GameConstants.cardCommands[GameConstants.demoStep][0]);
                    
                   GameConstants.demoStep++;
                
                   spinCount=1;
               }
               else {
                   // The random path never advances demoStep, so a guest stays on it for every
                   // later card.
                   int[] faces=new int[6],counts=new int[6];

                   // deal until the card is valid and a triple, if any, is due to pay out
                   while(true) {
                       int prize=0;

                       for(int i=0;i<counts.length;i++)
                           counts[i]=0;

                       int j=0;

                       while(j<faces.length) {    
                           if(rng==null)
                               rng=new Random();
                            
                           // Each face is 0 to 5 and is kept only if the prefix is still valid, so
                           // a card never has a face four times or two triples.
                           int m=Math.abs(rng.nextInt() % 6);
                            
                           faces[j]=m;
                            
                           if(isValidCard(faces,j+1)){
                               counts[m]++;

                               j++;
                           }
                       }

                       int k=0;

                       // k is the first face that appears exactly three times, or 6 when there is
                       // none.
                       while((k<counts.length)&&(counts[k]!=3))
                           k++;

                       // A triple pays only when spinCount divided by that face's prizeCounts
                       // reaches its multiplier; otherwise the whole card is dealt again. With
                       // spinCount 1 and counts at 1, only face 0 (x1) can pay; once paid,
                       // spinCount becomes 2, so face 1 (x2) can pay too.
                       if(k<counts.length) {
                           int frequency=spinCount/prizeCounts[k];

                           if(frequency<prizes[k])
                               continue;

                           prize=prizes[k]*betAmount;
                                   
                           prizeCounts[k]=prizeCounts[k] + 1;
                                  
                           spinCount=spinCount + 1;
                       }
                            
                       // The reported balance is the current balance plus the prize, which
                       // handleResponse shows as the new balance when the round ends.
                       int balance=Gfx.parseAmount(GameConstants.startBalance) + prize;                      
                                                
                       sb.append("newcard-ok~"+balance+"~"+prize+"~");                                        
                    
                       for(int i=0;i<faces.length;i++)
                           sb.append(""+faces[i]+"~");

                       break;
                   }                     
                 }                 
                
                 response=sb.toString();               
                    
                 return response;
             }

             String commandResponse;
            
             if((GameConstants.demoStep==0)||(GameConstants.demoStep==(GameConstants.cardCommands.length-1)))
                 commandResponse=GameConstants.cardCommands[GameConstants.demoStep][0];                                   
             else {
                 int l=0;
                
                 // A middle step inserts the bet times that step's multiplier between the two
                 // command parts: a bet of 500 with a multiplier of 3 inserts 1500.
                 l=Gfx.parseAmount(betLabel)*GameConstants.cardMultipliers[GameConstants.demoStep];
                
                 commandResponse=GameConstants.cardCommands[GameConstants.demoStep][0]+l+GameConstants.cardCommands[GameConstants.demoStep][1];
             }
             
             GameConstants.demoStep++;
            
             return commandResponse;
       }
       
       // true if among the first len faces none occurs more than three times and at most one occurs three times
       private static boolean isValidCard(int[] faces,int len)
       {
           int i=0,j=0;
           
           // Face values must lie from 0 to 5, because they index faceCounts directly.
           for(i=0;i<faceCounts.length;i++)
               faceCounts[i]=0;
           
           for(i=0;i<len;i++)
               faceCounts[faces[i]]++;
            
           for(i=0,j=0;i<faceCounts.length;i++) {
               if(faceCounts[i]>3)
                   return false;
               
               if(faceCounts[i]==3)
                   j++;
           }
           
           // Two faces at three each are rejected, so at most one triple can be paid per card.
           if(j>1)
               return false;
           
            return true;
       }
       
       /**
        * Selects every checked item on the amount page in turn, so the last checked one ends up
        * selected.
        */
       public static void flushItems()
       {
           for(int i=0;i<GameConstants.amountPage.count;i++) {
               if(GameConstants.amountPage.items[i].checked)
                    GameConstants.amountPage.select(i,true);
           }           
       }
       
       /**
        * Returns false when the bet exceeds the balance. If even the amount in item 1 exceeds it,
        * credit exceeded is shown; otherwise bet exceeded is shown and the bet falls back to the
        * first amount.
        */
       static boolean checkBalance()
       {
           if(ScratchCard.betAmount>
                    Gfx.parseAmount(GameConstants.startBalance)) {
               if(Gfx.parseAmount(((Button)GameConstants.amountPage.items[1]).text)>Gfx.parseAmount(GameConstants.startBalance))
                    GameScreen.showCreditExceeded();
               else {
                    GameScreen.showBetExceeded();
                        
                    GameConstants.amountPage.selectFirst();
               
                    GameConstants.amountPage.markCurrent(true);
              
                    GameConstants.amountButton.text=((Button)GameConstants.amountPage.items[GameConstants.amountPage.selected]).text;
                
                    betAmount=Gfx.parseAmount(GameConstants.amountButton.text);   
                
                    betLabel=Gfx.amountText(betAmount);
                        
                    }
                       
                    return false;
               }
            
            return true;
       }
       
       /**
        * Setting flashTimer to 20 stops any blink in progress; the same value is returned.
        */
       static int resetCount()
       {
            flashTimer=20;
            
            return flashTimer;
       }
       
       /**
        * Gives callers outside this class access to the private updateButtons.
        */
       static void refreshButtons()
       {
           updateButtons();
       }
}
