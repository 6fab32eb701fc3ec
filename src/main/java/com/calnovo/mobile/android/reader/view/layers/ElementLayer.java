/*
 * Ties a page element to a view layer and drives the layer through actions and scene decorations.
 * The constructor marks the element not visible and enables it only for a small minimum scale.
 * performAction gates SELECT, UNSELECT, HIDE and SHOW on those two flags, then runs every
 * decoration scene whose name fits the action. It passes the scene's animations to applyAnimations
 * and its event links to the listener. onTap enters this path with SELECT when a "select" scene
 * exists, and a TransImageLayer takes ActionEffect transitions through applyEffect rather than as
 * view animations.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.content.ActionEffect;
import com.calnovo.mobile.android.reader.content.ActionType;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.FadeEffect;
import com.calnovo.mobile.android.reader.content.Link;
import com.calnovo.mobile.android.reader.content.PageElement;
import com.calnovo.mobile.android.reader.content.Scene;
import com.calnovo.mobile.android.reader.content.ShapeWrapper;
import com.calnovo.mobile.android.reader.content.Transition;

import java.util.Iterator;
import java.util.List;

public abstract class ElementLayer extends NamedLayer {

  /**
   * Holds the visible and enabled flags that performAction checks and flips to decide whether an
   * action goes ahead.
   */
  private PageElement element;
  
  /**
   * Subclasses read this to resolve cached resource paths for the element.
   */
  public Entitlement entitlement;
  
  public ElementLayer(RectF layerBounds, 
      Context ctx, 
      ShapeWrapper shape, 
      String layerName,
      PageElement element,
      Entitlement entitlement) {
    
    super(layerBounds, ctx, shape, layerName);
    this.element = element;
    this.entitlement = entitlement;
    
    // The element starts not visible so that the first SELECT passes the gate in performAction.
    element.setVisible(false);
    
    // Example: a minimum scale of 0.1 or 0.05 starts the element enabled, while 0.2 starts it
    // disabled.
    if(element.getMinScale() <= 0.1) {
      element.setEnabled(true);
      
    } else {
      element.setEnabled(false);
      
    }
  }
  
  @Override
  protected final void initialize() {
  }

  @Override
  protected boolean onTouch(MotionEvent event) {
    return true;
  }
  
  /**
   * Performs the SELECT action when the element has a "select" scene.
   */
  @Override
  protected boolean onTap(MotionEvent event) {
    
    boolean rtn = false;
    
    List scenes = element.getDecorations();
    
    if(scenes == null || scenes.size() == 0) {
      return rtn;
    }

    Iterator iter = scenes.iterator();
    Scene scene;
    while(iter.hasNext()) {
      scene = (Scene)iter.next();
      if(!"select".equals(scene.getName())) {
        continue;
      }
      
      // The -2 duration reaches every ActionEffect in the select scene, and
      // TransImageLayer.applyEffect reads -2 as a step to the next image, wrapping to the first.
      // The tap counts as handled only when such a scene exists.
      performAction(ActionType.SELECT, -2);
      rtn = true;
      break;
    }
    
    return rtn;
  }
  
  @Override
  protected void release() {}

  public final PageElement getElement() {
    return element;
  }
  
  /**
   * Applies the given transitions to this element's view.
   */
  public final void applyAnimations(List anims) {

    View view = getView();
    float scaleX = -1;
    float scaleY = -1;
    if(element.getBounds() != null) {
      // The layer width is multiplied by the element's relative width and halved: a width of 0.5
      // in an 800 pixel layer gives 200. Without element bounds both values stay -1.
      scaleX = (element.getBounds().width() * getBounds().width()) / 2f;
      scaleY = (element.getBounds().height() * getBounds().height()) / 2;
    }
    // Passing true makes every added animation share the set's interpolator.
    final AnimationSet set = new AnimationSet(true);
    
    Iterator iter = anims.iterator();
    Transition trans;
    
    while(iter.hasNext()) {
      trans = (Transition)iter.next();
      if(trans instanceof ActionEffect) {
        // On a TransImageLayer the first ActionEffect switches the image and returns at once, so
        // no animation set starts and the fade visibility pass below is skipped. On other layers
        // an ActionEffect is ignored.
        if(this instanceof TransImageLayer) {
          TransImageLayer trImageLayer = (TransImageLayer)this;
          
          trImageLayer.applyEffect((ActionEffect)trans);
          return;
        }
      } else {
        set.addAnimation(trans.animate(scaleX, scaleY));
      }
    }
    
    // The collected animations run only with this flag on, but the fade visibility pass below runs
    // either way.
    if(App.isPushEnabled()) {
      view.startAnimation(set);
    }

    iter = anims.iterator();
    while(iter.hasNext()) {
      trans = (Transition)iter.next();
      if(trans instanceof FadeEffect) {
        FadeEffect effect = (FadeEffect)trans;
        // Sets the final visibility from the fade target: a to-alpha of 0.5 leaves the view
        // visible, while 0.05 hides it. When there are several fades, the last one wins.
        if(effect.getToAlpha() >= .1) {
          getView().setVisibility(View.VISIBLE);
        } else {
          getView().setVisibility(View.INVISIBLE);
        }
      }
    }
  }
  
  public final void performAction(ActionType type, int duration) {
    
    // SELECT, UNSELECT, HIDE and SHOW each go on only when they flip their flag, so the same
    // action sent twice in a row does nothing the second time. TRANSITION always goes on.
    boolean doAction = false;
    if(ActionType.SELECT.equals(type)) {
      if(!element.isVisible()) {
        element.setVisible(true);
        doAction = true;
      }
      
    } else if(type.equals(ActionType.UNSELECT)) {
      if(element.isVisible()) {
        element.setVisible(false);
        doAction = true;
      }
      
    } else if(ActionType.HIDE.equals(type)) {
      if(!element.isEnabled()) {
        element.setEnabled(true);
        doAction = true;
      }
      
    } else if(ActionType.SHOW.equals(type)) {
      if(element.isEnabled()) {
        element.setEnabled(false);
        doAction = true;
      }
      
    } else if(ActionType.TRANSITION.equals(type)) {
      doAction = true;
      
    }
    
    if(!doAction) {
      return;
    }
    
    // otherwise apply the proper Scenes here for the element.
    List scenes = element.getDecorations();
    Iterator iter2 = scenes.iterator();
    Scene scene;
   
    while(iter2.hasNext()) {
      
      scene = (Scene)iter2.next();
      // "select" matches SELECT, "unselect" or "deselect" matches UNSELECT, and "hide", "show" and
      // "transition" match their own types. There is no break, so every matching scene runs in
      // list order.
      if((("select".equals(scene.getName()) && 
           type.equals(ActionType.SELECT)) ||
         (("unselect".equals(scene.getName()) ||
          "deselect".equals(scene.getName())) &&
           type.equals(ActionType.UNSELECT)) ||
         ("hide".equals(scene.getName()) &&
          type.equals(ActionType.HIDE)) ||
         ("show".equals(scene.getName()) &&
          type.equals(ActionType.SHOW)) ||
         ("transition".equals(scene.getName()) &&
          type.equals(ActionType.TRANSITION)))) {
        
        List anims = scene.getAnimations();
        // Visibility is set before the animations, so a fade inside applyAnimations can still
        // override it.
        if(ActionType.SHOW.equals(type)) {
          getView().setVisibility(View.VISIBLE);
        } else if(ActionType.HIDE.equals(type)) {
          getView().setVisibility(View.INVISIBLE);
        }
        
        Transition trans;
        if(anims != null && !anims.isEmpty()) {
          
          Iterator iter = anims.iterator();
          while(iter.hasNext()) {
            trans = (Transition)iter.next();
            // Every ActionEffect takes the caller's duration, which is the value
            // TransImageLayer.applyEffect later reads.
            if(trans instanceof ActionEffect) {
              ((ActionEffect)trans).setDuration(duration);
            }
          }
          
          applyAnimations(anims);
        }
        
        List<Link> links = scene.getEvents();
        Iterator i = links.iterator();
        Link link;
        while(i.hasNext()) {
          link = (Link)i.next();
          // A looping scene also applies each event's action to this same layer, before the link
          // goes to the listener, except a TRANSITION event inside a TRANSITION scene.
          if(scene.isLooping() && !(ActionType.TRANSITION.equals(type)
              && ActionType.TRANSITION.equals(link.getAction()))) {
            // The link index is passed as the duration, so on a TransImageLayer it picks that
            // image number.
            performAction(link.getAction(), link.getIndex());
          }
          // Every link of a matched scene reaches the listener, whether or not the scene loops.
          getListener().applyLink(link);
        }
      }
    }
  }
}
