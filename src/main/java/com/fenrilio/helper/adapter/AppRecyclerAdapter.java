/*
 * Drives a RecyclerView from one list of Item objects with several row kinds. addItemHolder pairs
 * an Item class with a ViewHolder class at matching positions in two lists, and that position
 * becomes the view type. getItemViewType finds the type for each item, onCreateViewHolder builds
 * the holder by reflection and inflates, scales and binds its layout, and onBindViewHolder hands
 * the item to load. Every change to the list calls notifyDataSetChanged.
 */
package com.fenrilio.helper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of Items, each drawn by the ViewHolder class mapped to its Item class with
 * addItemHolder. Holders are public static classes with a public (AppRecyclerAdapter, Context,
 * View) constructor; their layout (resourceId) is inflated, scaled and bound to their
 * @BoundView fields.
 */
public abstract class AppRecyclerAdapter extends RecyclerView.Adapter<AppRecyclerAdapter.ViewHolder> {

    protected Context context;
    private final List<Item> list = new ArrayList<>();
    /**
     * itemClasses and holderClasses are parallel lists: index i in both forms one pairing, and i
     * is the view type.
     */
    private final List<Class<? extends Item>> itemClasses = new ArrayList<>();
    private final List<Class<? extends ViewHolder>> holderClasses = new ArrayList<>();
    /**
     * Layout ids are cached per holder class, so the throwaway holder used to ask for resourceId
     * is built only once per class.
     */
    private final Map<Class<?>, Integer> layouts = new HashMap<>();

    public AppRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void addItemHolder(Class<? extends Item> itemClass, Class<? extends ViewHolder> holderClass) {
        itemClasses.add(itemClass);
        holderClasses.add(holderClass);
    }

    public void addItem(Item item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void remove(Item item) {
        if (list.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Hands the items of the callback's type argument T to it, at once.
     */
    @SuppressWarnings("unchecked")
    public <T extends Item> void getItem(GetItemCallBack<T> callBack) {
        // itemType reads T from the callback's class declaration; a callback whose T cannot be
        // read gets every item. For example, an anonymous new GetItemCallBack<TextItem>() {}
        // receives only TextItem instances and their subclasses.
        Class<?> type = itemType(callBack);
        List<T> items = new ArrayList<>();
        for (Item item : list) {
            if (type.isInstance(item)) {
                items.add((T) item);
            }
        }
        callBack.onItemList(items);
    }

    /**
     * Keeps the items of the getKeepItem classes (in order), drops the others, then appends
     * getNewList().
     */
    public void keepItem(KeepItemCallBack callBack) {
        // Example: the list [A1, B1, A2], kept classes {A} and new list [C1] give [A1, A2, C1].
        Class<? extends Item>[] keep = callBack.getKeepItem();
        List<Item> kept = new ArrayList<>();
        for (Item item : list) {
            for (Class<? extends Item> c : keep) {
                if (c.isInstance(item)) {
                    kept.add(item);
                    break;
                }
            }
        }
        List<Item> added = callBack.getNewList();
        if (added != null) {
            kept.addAll(added);
        }
        list.clear();
        list.addAll(kept);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> c = list.get(position).getClass();
        // An exact class match wins first, then the first registered class that the item's class
        // extends. Example: with [Item, Photo] registered, a Photo item gets type 1 from the exact
        // match, while a subclass of Photo gets 0 because Item comes first.
        int type = itemClasses.indexOf(c);
        for (int i = 0; type < 0 && i < itemClasses.size(); i++) {
            if (itemClasses.get(i).isAssignableFrom(c)) {
                type = i;
            }
        }
        if (type < 0) {
            // An item of an unregistered class fails here instead of showing a blank row.
            throw new IllegalStateException("no holder for " + c.getName());
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Class<? extends ViewHolder> holderClass = holderClasses.get(viewType);
        try {
            // getConstructor finds only public constructors, so a holder needs the public
            // (AppRecyclerAdapter, Context, View) constructor, and a nested holder must be static.
            Constructor<? extends ViewHolder> constructor = holderClass.getConstructor(AppRecyclerAdapter.class, Context.class, View.class);
            Integer layout = layouts.get(holderClass);
            if (layout == null) {
                // resourceId is read from a holder built around an empty placeholder View, so it
                // must not depend on its itemView or on bound fields.
                layout = constructor.newInstance(this, context, new View(context)).resourceId();
                layouts.put(holderClass, layout);
            }
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it.
            View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
            if (itemView instanceof ViewGroup) {
                ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) itemView);
            }
            ViewHolder holder = constructor.newInstance(this, context, itemView);
            BoundViewHelper.boundView(holder, itemView);
            return holder;
        } catch (Exception e) {
            // Any reflection or inflation failure becomes an IllegalStateException naming the
            // holder class.
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.load(position, list.get(position));
    }

    private static Class<?> itemType(Object callBack) {
        // Walking up the superclass chain lets a callback extending a class that implements
        // GetItemCallBack<T> still resolve T; a lambda or a raw type gives no Class argument and
        // falls back to Item.class.
        for (Class<?> c = callBack.getClass(); c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == GetItemCallBack.class) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (argument instanceof Class) {
                        return (Class<?>) argument;
                    }
                }
            }
        }
        return Item.class;
    }

    public static class Item {
    }

    public static abstract class ViewHolder<T extends Item> extends RecyclerView.ViewHolder {

        protected AppRecyclerAdapter adapter;
        protected Context context;

        public ViewHolder(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.context = context;
        }

        public abstract int resourceId();

        public abstract void load(int position, T item);
    }

    public interface GetItemCallBack<T extends Item> {
        void onItemList(List<T> items);
    }

    public interface KeepItemCallBack {
        Class<? extends Item>[] getKeepItem();

        List<Item> getNewList();
    }
}
