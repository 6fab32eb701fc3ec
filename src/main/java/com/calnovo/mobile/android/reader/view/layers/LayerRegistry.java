/*
 * Keys layers so that link actions and media pauses can find them. Element layers are keyed by
 * element id and other layers by their string form, and a later layer with the same key replaces
 * the earlier one. applyLink sends a link's action to the layers of the current page's elements
 * for the link target and to the layer named by the link label. pauseAll pauses every playing
 * video, play button and audio layer.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.widget.VideoView;

import com.calnovo.mobile.android.reader.content.Link;
import com.calnovo.mobile.android.reader.content.Page;
import com.calnovo.mobile.android.reader.content.PageElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LayerRegistry {

  private Map layers;
  
  final LayerFactory factory;
  
  public LayerRegistry(LayerFactory layerFactory) {
    
    this.factory = layerFactory;
    this.layers = new HashMap();
  }
  
  public final void register(ViewLayer viewLayer) {
    
    if(viewLayer instanceof ElementLayer) 
    {
      ElementLayer layer = (ElementLayer)viewLayer;
      // A second layer with the same element id replaces the first.
      layers.put(layer.getElement().getId(), layer);
      
    } 
    else 
    {
      layers.put(viewLayer.toString(), viewLayer);       
    }
  }
  
  public final void applyLink(Link link) {
    
    final String name = link.getLabel();
    final String elementId = link.getTarget();

    // Uses the issue's current page as it is, without the right-to-left shift applied in
    // LayerController.buildLayers.
    Page currentPage = 
                      factory.issue.getPage(factory.issue.getCurrentPage()); 
    List scenes;
    PageElement scene;
    
    // affects anything on this page by that id.
    if(elementId != null) {
      // Each element returned for the target is looked up by its own id, and elements with no
      // registered layer are skipped.
      scenes = currentPage.getElementsForIndex(elementId);
      for(int i=0; i<scenes.size(); i++) {
        scene = (PageElement)scenes.get(i);
        ElementLayer layer = (ElementLayer)layers.get(scene.getId());
        
        if(layer != null) {
          layer.performAction(link.getAction(), link.getIndex());
        }
        
      }
    }
    
    // if the label of the link matches a registered layer then perform
    // the action on it as well.
    if(name != null) {
      // When the target and the label lead to the same layer, that layer receives the action
      // twice.
      ElementLayer layer = (ElementLayer)layers.get(name);
      if(layer != null) {
        layer.performAction(link.getAction(), link.getIndex());
      }
    }
  }
  

  /**
   * Pauses playback in all registered media layers.
   */
  public final void pauseAll() {  
    Collection videos = this.layers.values();
    ViewLayer layer;
    PlayButtonLayer button;
    AudioLayer audio;
    
    if(videos == null || videos.isEmpty()) {
      return;
    }
    
    Iterator iter = videos.iterator();
    while(iter.hasNext()) {
      
      layer = (ViewLayer)iter.next();
      
      // Embedded videos go through pausePlayback so the pause overlay is drawn, while plain video
      // layers are only paused.
      if((layer instanceof VideoLayer) || 
         (layer instanceof EmbeddedVideoLayer)) {
        VideoView view = ((VideoView)layer.getView());
        if(view.isPlaying()) {
          if(layer instanceof VideoLayer) {
            view.pause();
          } else {
            EmbeddedVideoLayer embedded = 
                                         (EmbeddedVideoLayer)layer;
            embedded.pausePlayback();
          }
        }
        continue;
      }
      
      // pause all the MediaPlayers in the PlayButtonLayers, but don't nec.
      // stop them.
      if(layer instanceof PlayButtonLayer) {
        button = (PlayButtonLayer)layer;
        // Players that are not playing are left alone, and playing ones are paused rather than
        // stopped so they can resume.
        if(!button.getPlayer().isPlaying()) {
          continue;
        } else {
          button.getPlayer().pause();
          continue;
        }
      }
      
      // handle AudioLayers only.
      if(layer instanceof AudioLayer) {
        audio = (AudioLayer)layer;
        if(!audio.getPlayer().isPlaying()) {
          continue;
        }
        audio.getPlayer().pause();
      }
    }
  }
}
