/*
 * Binds a list of drawable ids to sticker cells and reports taps to the listener given at
 * construction. The list is held, not copied, so changes to it show once the adapter is notified.
 */
package com.bellelin.catface.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellelin.catface.R;

import java.util.ArrayList;

/**
 * The face camera's sticker strip: one slot per drawable id. A slot whose id is 0 shows nothing
 * and takes no tap.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {
    private final Context context;
    private final ArrayList<Integer> effects;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public EffectAdapter(Context context, ArrayList<Integer> effects, OnItemClickListener listener) {
        this.context = context;
        this.effects = effects;
        this.listener = listener;
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectHolder(LayoutInflater.from(context).inflate(R.layout.row_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(final EffectHolder holder, int position) {
        int id = effects.get(position);
        // Holders are recycled, so a blank slot must clear both the image and the click listener a
        // previous binding may have left. For example, a holder that showed a sticker and is
        // reused for a 0 slot would otherwise keep that image and still fire taps.
        if (id == 0) {
            holder.effect.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.effect.setImageResource(id);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time rather than the one bound here, so it stays right
                // after items move. It is RecyclerView.NO_POSITION (-1) if the item was removed
                // before the tap landed.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    public static class EffectHolder extends RecyclerView.ViewHolder {
        ImageView effect;

        public EffectHolder(View itemView) {
            super(itemView);
            effect = (ImageView) itemView.findViewById(R.id.iv_effect);
        }
    }
}
