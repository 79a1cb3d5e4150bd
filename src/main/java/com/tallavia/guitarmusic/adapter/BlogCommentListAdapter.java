/*
 * Binds a list of blog comments to rows of an AdapterView. getView reuses or inflates a row, makes
 * a ViewHolder once and keeps it in the row's tag, then gives it the comment at that position. The
 * holder fills in the name, level, relative time and text, then rebuilds a nested reply block in
 * which each child comment becomes one line of clickable spans. Taps on the avatar or on reply
 * user names open PersonalActivity with a userId extra. Taps on the row, on a reply line or on
 * reply text go to the OnCommentItemClickListener given to the constructor, which may be null.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.bean.BlogComment;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.RelativeDateFormat;
import com.tallavia.guitarmusic.view.LevelView;

import java.util.List;

public class BlogCommentListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference, so the count and the rows follow whatever the caller puts in
	 * it; after changing it the caller must notify the adapter.
	 */
	private List<BlogComment> commentList;
	private OnCommentItemClickListener onCommentItemClickListener;

	public BlogCommentListAdapter(Context context, List<BlogComment> commentList, OnCommentItemClickListener onCommentItemClickListener) {
		this.context = context;
		this.commentList = commentList;
		this.onCommentItemClickListener=onCommentItemClickListener;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps the views from its first inflation, so only a brand-new row needs
		// inflating.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.blog_comment_item, null);
		}

		ViewHolder holder;
		// ViewHolder's constructor sets itself as the tag, so each row finds its views only once
		// and later binds reuse them.
		if (convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder(convertView);
		}
		holder.setData(commentList.get(position));
		
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		ImageView icon;
		TextView nameTv;
		LevelView levelView;
		TextView timeTv;
		TextView contentTv;
		LinearLayout replyLayout;

		public ViewHolder(View itemView) {
			layout=itemView.findViewById(R.id.layout1);
			icon = itemView.findViewById(R.id.icon);
			nameTv = itemView.findViewById(R.id.nameTv);
			levelView = itemView.findViewById(R.id.levelView);
			timeTv = itemView.findViewById(R.id.timeTv);
			contentTv = itemView.findViewById(R.id.contentTv);
			replyLayout = itemView.findViewById(R.id.replyLayout);
			itemView.setTag(this);
		}

		public void setData(final BlogComment blogComment) {

			// Every field is reassigned on each bind because a recycled row still shows the
			// previous comment; a null create date clears the time instead of leaving the old
			// value.
			nameTv.setText(blogComment.getUser().getName());
			levelView.setLevel(blogComment.getUser().getLevel(),blogComment.getUser().getLevelName());
			if (blogComment.getCreateDate() != null) {
				timeTv.setText(RelativeDateFormat.format(blogComment.getCreateDate()));
			} else {
				timeTv.setText("");
			}
			contentTv.setText(blogComment.getContent());
			
			// Old reply views are removed first, so a recycled row does not collect replies from
			// earlier comments; with no replies the block is hidden.
			replyLayout.removeAllViews();
			if(blogComment.getChildCommentList()!=null&&blogComment.getChildCommentList().size()>0) {
				replyLayout.setVisibility(View.VISIBLE);
				for(final BlogComment childComment:blogComment.getChildCommentList()) {
					View v=LayoutInflater.from(context).inflate(R.layout.blog_comment_reply_item, null);
					replyLayout.addView(v);
					
					TextView replyTv=v.findViewById(R.id.replyContentTv);
					// Without LinkMovementMethod, taps on a ClickableSpan never reach its onClick.
					replyTv.setMovementMethod(LinkMovementMethod.getInstance());
					// Each line reads: replier name, the " 回复 " separator, the replied-to user's
					// name, a colon, then the reply content. Both names open that user's
					// PersonalActivity, and the content span reports the child comment.
					// getReplyComment() and its user are dereferenced, so every child comment
					// needs them.
					replyTv.setText(new ClickableSpannableString(childComment.getUser().getName(), Color.parseColor("#285c95"),new OnSpanClickListener() {

						@Override
						public void onSpanClick() {
							Intent intent = new Intent(context, PersonalActivity.class);
							intent.putExtra("userId", childComment.getUser().getId());
							context.startActivity(intent);								
						}
						
					}));
					
					replyTv.append(" 回复 ");
					replyTv.append(new ClickableSpannableString(childComment.getReplyComment().getUser().getName(), Color.parseColor("#285c95"),new OnSpanClickListener() {

						@Override
						public void onSpanClick() {
							Intent intent = new Intent(context, PersonalActivity.class);
							intent.putExtra("userId", childComment.getReplyComment().getUser().getId());
							context.startActivity(intent);								
						}
								
					}));
					replyTv.append(":");
					replyTv.append(new ClickableSpannableString(childComment.getContent(), Color.BLACK,new OnSpanClickListener() {

						@Override
						public void onSpanClick() {
							if(onCommentItemClickListener!=null) {
								onCommentItemClickListener.onCommentItemClicked(childComment);
							}
						}
						
					}));
					
					// Taps on the line outside the spans report the same child comment.
					v.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(onCommentItemClickListener!=null) {
								onCommentItemClickListener.onCommentItemClicked(childComment);
							}
						}
					});
				}
			}
			else {
				replyLayout.setVisibility(View.GONE);
			}
			
			ImageHelper.getInstance(context).disPlayUserHeaderFitView(blogComment.getUser(), icon);

			// Opens the page of this comment's author, using the unboxed getUserId().
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalActivity.class);
					intent.putExtra("userId", blogComment.getUserId().longValue());
					context.startActivity(intent);
				}
			});

			// layout1 is the comment's own area, so this reports the top-level comment, not a
			// reply.
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onCommentItemClickListener!=null) {
						onCommentItemClickListener.onCommentItemClicked(blogComment);
					}
				}
			});
		}
	}

	/**
	 * Covers the whole source text with one coloured clickable span that forwards clicks to the
	 * given listener; an empty source gives a zero-length span.
	 */
	class ClickableSpannableString extends SpannableString {

		public ClickableSpannableString(CharSequence source,int color, final OnSpanClickListener onSpanClickListener) {
			super(source);
			MyClickableSpan span=new MyClickableSpan(color){

				@Override
				public void onClick(View widget) {
					onSpanClickListener.onSpanClick();
				}
				
			};
			this.setSpan(span, 0, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);					
		}
	}
	
	/**
	 * Base span that only sets the text colour and removes the default link underline; each use
	 * overrides the empty onClick.
	 */
	class MyClickableSpan extends ClickableSpan {
		private int color;
		public MyClickableSpan(int color) {
			super();
			this.color = color;
		}

		@Override
		public void onClick(View widget) {
			
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(color);
			ds.setUnderlineText(false);
		}

	}

	interface OnSpanClickListener {
		void onSpanClick();
	}
	
	/**
	 * Lets the host react to a tapped comment or reply, for example to start a reply to it.
	 */
	public interface OnCommentItemClickListener {
		public void onCommentItemClicked(BlogComment blogComment);
	}
}
