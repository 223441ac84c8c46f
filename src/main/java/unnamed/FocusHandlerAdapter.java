/*
 * Adapts ComponentHost3 to the ActionRouter. Commands are dispatched to the router, getComponent
 * returns the router's current focus owner, and isActive reports whether the router is ready.
 * refresh, setTitle, close and attach do nothing.
 */
package unnamed;

import java.awt.Component;

class FocusHandlerAdapter implements ComponentHost3 {
    final BasePanel2 panel;
    
    FocusHandlerAdapter(BasePanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void handleEvent(Command command) {
        
        ActionRouter.dispatch(command);
    }

    @Override
    public void refresh() {
        
    }

    @Override
    public void setTitle(String paramString) {
        
    }

    @Override
    public Component getComponent() {
        
        return ActionRouter.getInstance().getFocusOwner();
    }

    @Override
    public void close() {
        
    }

    @Override
    public void attach(Component paramComponent, boolean paramBoolean) {
        
    }

    @Override
    public boolean isActive() {
        
        return ActionRouter.getInstance().isReady();
    }
}
