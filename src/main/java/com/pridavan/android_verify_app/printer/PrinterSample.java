/*
 * Prints a ticket consumption receipt on the terminal printer through the eptapi device service. A
 * Progress job holds the steps. The constructor queues a setup step that turns off auto truncation
 * and sets a print mode, the Progress's own doPrint lays out the receipt from the GdsConsume
 * record, and addTitle or addHelloWorld can queue more steps. startPrint logs into the device
 * service again and starts the job. Crashes go to onDeviceServiceCrash, and the final result code
 * goes, as text, to the subclass's displayPrinterInfo.
 */
package com.pridavan.android_verify_app.printer;

import android.content.Context;

import com.pridavan.android_verify_app.bean.GdsConsume;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.device.Printer.Format;
import com.landicorp.android.eptapi.device.Printer.Progress;
import com.landicorp.android.eptapi.device.Printer.Step;

public abstract class PrinterSample extends AbstractSample{

	private GdsConsume gdsConsume;

	public PrinterSample(Context context, final GdsConsume gdsConsume) {
		super(context);

		// progress is usable here because field initializers run after super(context) returns and
		// before this body. The record assigned below is only read later, when the job prints.
		progress.addStep(new Step(){
            @Override
            public void doPrint(Printer printer) throws Exception {
                /*关闭自动回滚,避免打印机纸张未对齐撕纸处*/
                printer.setAutoTrunc(false);
                /*设置打印模式*/
                printer.setMode(1);
            }
        });

		this.gdsConsume = gdsConsume;
	}

    public void startPrint() {
        //先注销，再登录
        try {
        	// The service is logged out before logging in again. Any exception from these three
        	// calls, including from starting the job, is reported through onDeviceServiceCrash.
        	DeviceService.logout();
            DeviceService.login(context);
            progress.start();
        } catch (Exception e) {
            e.printStackTrace();
            onDeviceServiceCrash();
        }
    }

    private Progress progress = new Progress() {
        @Override
        public void doPrint(Printer printer) throws Exception {


			Format format = new Format();
            //打印电子票信息
            format.setAscSize(Format.ASC_DOT5x7);
            // Scale 1x2 enlarges the title. The body below switches back to 1x1 on the same Format
            // object, which is passed to setFormat again.
            format.setAscScale(Format.ASC_SC1x2);
            printer.setFormat(format);
			printer.printText(Printer.Alignment.CENTER,"电子票务凭证\n\n");

			format.setAscScale(Format.ASC_SC1x1);
            printer.setFormat(format);
			printer.println("产品名称:" + gdsConsume.getProductName());
			printer.printText("游玩日期:" + gdsConsume.getUseDate() + "\n");
			printer.printText("购买日期:" + gdsConsume.getDate() + "\n");
			// Same category test as the history list: these records print separate adult and child
			// counts, and all others print the adult count as the only quantity.
			if (gdsConsume.getCategoryCode().equals("oneday") || gdsConsume.getCategoryCode().equals("line")){
				printer.printText("消费成人数量:" + gdsConsume.getAdultTicket().getConsumeQuantity() + "\n");
				printer.printText("消费儿童数量:" + gdsConsume.getChildTicket().getChildConsumeQuantity() + "\n");
			}else{
				printer.printText("消费数量:" + gdsConsume.getAdultTicket().getConsumeQuantity() + "\n");
			}
			printer.printText("产品单价:" + gdsConsume.getPrice() + "\n");
			printer.printText("订单总额:" + gdsConsume.getTotalAmount() + "\n");
			printer.printText("电子票号:" + gdsConsume.getNum() + "\n");
			printer.printText("联系电话:" + gdsConsume.getPhone() + "\n");
			printer.printText("联系人:" + gdsConsume.getContactName() + "\n\n\n");

        	printer.printText("备注:请妥善保管打印凭证，并按产品消费提示进行消费\n\n");

        	format.setHzScale(Format.HZ_SC1x1);
        	format.setHzSize(Format.HZ_DOT16x16);
        	printer.feedLine(3);
        }

        @Override
        public void onCrash() {
            onDeviceServiceCrash();
        }

        @Override
        public void onFinish(int code) {
			// Code 0 means success, and any other code is translated. For example, 247 gives "The
			// printer is busy", and unlisted codes give "unknown error (n)".
			if (code == 0){
				displayPrinterInfo("PRINT SUCCESS END ");
			}else{
				displayPrinterInfo("PRINT ERR - " + getErrorDescription(code));
			}
        }

		public String getErrorDescription(int error) {
			String msg = "";
			switch (error) {
				case 243:
					msg = "Overheat";
					break;
				case 244:
					msg = "Paper-out, permit the latter operation";
					break;
				case 240:
					msg = "Paper-out, the operation is invalid this time";
					break;
				case 246:
					msg  = "Black mark not found";
					break;
				case 248:
					msg  = "Black label detection to black signal";
					break;
				case 247:
					msg = "The printer is busy";
					break;
				case 238:
					msg = "paper got jammed";
					break;
				case 242:
					msg  = "Hardware fault, can not find HP signal";
					break;
				case 252:
					msg  = "Automatic positioning did not find the alignment position, the paper back to its original position";
					break;
				case 251:
					msg  = "The printer core fault (too fast or too slow)";
					break;
				case 227:
					msg = "Low temperature protect";
					break;
				case 225:
					msg = "Low voltage protect";
					break;
				case 224:
					msg  = "Printer head lift";
					break;
				case 230:
					msg  = "The printer power is open";
					break;
				case 245:
					msg  = "The operation buffer mode position is out of range";
					break;
				default:
					msg = "unknown error (" + error + ")";
					break;
			}

			return msg;
		}
    };

    /**
     * Only queues a step on the job; nothing prints until startPrint starts it.
     */
    public void addTitle() {
        progress.addStep(new Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                Format fmt = Format.asc(Format.ASC_DOT24x12, Format.ASC_SC1x2);
                printer.setFormat(fmt);
                printer.startUnderline();
                printer.printMid("This is the title you add!");
                printer.endUnderline();
                printer.printText("\n");
            }
        });
    }

	public void addHelloWorld() {
		progress.addStep(new Step() {
			@Override
			public void doPrint(Printer printer) throws Exception {
				Format fmt = Format.asc(Format.ASC_DOT24x12, Format.ASC_SC1x3);
				printer.setFormat(fmt);
				printer.printMid("Hello world!");
				printer.printText("\n");
			}
		});
	}

	/**
	 * Receives the success or error text built in onFinish.
	 */
	protected abstract void displayPrinterInfo(String msg);

}
